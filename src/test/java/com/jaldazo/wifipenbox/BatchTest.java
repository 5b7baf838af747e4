/*
 * Robolectric tests of batch configuration from start to finish: the scan screen opens the choice
 * list, the chosen boxes go to the configure form, and the form starts the result screen that
 * configures each box. PenBox instances stand for the boxes, advertise to make them show up in
 * scans, and record the WiFi and server values written to them; PhoneWifi sets the networks the
 * phone sees and the one it has joined. The helpers choose, form, server and submit take each
 * screen to the next one, and every test runs against fresh boxes with the screens closed
 * afterwards.
 */
package com.jaldazo.wifipenbox;

import static com.jaldazo.wifipenbox.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.jaldazo.wifipenbox.host.PhoneWifi.network;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldazo.wifipenbox.activity.BatchChoiceActivity;
import com.jaldazo.wifipenbox.activity.BatchConfigureActivity;
import com.jaldazo.wifipenbox.activity.BatchResultActivity;
import com.jaldazo.wifipenbox.activity.ScanDeviceActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldazo.wifipenbox.base.ScanResultBean;
import com.jaldazo.wifipenbox.host.PenBox;
import com.jaldazo.wifipenbox.host.PhoneWifi;
import com.jaldazo.wifipenbox.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchTest {
    /**
     * Fields are created again for each test, so values written to a box do not carry over between
     * tests.
     */
    private final PenBox boxA = new PenBox("Box A", "AA:00:00:00:00:01", -40);
    private final PenBox boxB = new PenBox("Box B", "AA:00:00:00:00:02", -50);

    @Before
    public void phoneWifi() {
        // Five networks are in range; formListsThePhonesNetworksAndChecksEachSection expects only
        // office and home in the network spinner, so the repeated office, the unnamed network and
        // lab-5G are not listed.
        PhoneWifi.inRange(network("office", 2437), network("office", 2462), network("", 2412),
                network("lab-5G", 2437), network("home", 2412));
        // The phone has joined office on 2437 MHz, a 2.4 GHz channel; fiveGigahertzWifiIsRefused
        // overrides this with 5180 MHz.
        PhoneWifi.joined("office", 2437);
    }

    @After
    public void tearDown() throws InterruptedException {
        closeAll();
    }

    /**
     * Waits until the list shows exactly count child views and returns it, so later reads of its
     * rows do not race the adapter.
     */
    private static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        until(count + " rows", () -> list.getChildCount() == count);
        return list;
    }

    /** From the scan screen's "更多 → 批量配网" with the boxes in range. */
    private BatchChoiceActivity choose(PenBox... boxes) {
        // The scan list is expected to show one row more than the number of boxes advertised.
        radioReady();
        for (PenBox box : boxes) box.advertise();
        ScanDeviceActivity scan = open(ScanDeviceActivity.class);
        rows(scan, R.id.recycler_view, boxes.length + 1);
        click(scan, R.id.rl_right);
        // The batch entry lives in the popup that the header button opens, so it is taken from the
        // most recent popup window.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_tv_batch_configure));
        // Opens the batch choice screen with the same intent the scan screen started.
        return open(BatchChoiceActivity.class, started(scan, BatchChoiceActivity.class));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The first text in each row is taken as the box name; a box without a name shows an empty
        // text.
        for (int i = 0; i < list.getChildCount(); i++) names.add(texts(list.getChildAt(i)).get(0));
        return names;
    }

    private static void filter(BatchChoiceActivity choice, boolean name, boolean containName, String nameText,
                               boolean mac, boolean containMac, String macText) {
        // The header button opens the filter dialog, which is taken as the first fragment of the
        // activity.
        click(choice, R.id.rl_right);
        View dialog = ((DialogFragment) choice.getSupportFragmentManager().getFragments().get(0)).getView();
        ((CheckBox) dialog.findViewById(R.id.dialog_batch_filter_name_cb)).setChecked(name);
        ((RadioButton) dialog.findViewById(containName ? R.id.dialog_batch_filter_name_contain_rb : R.id.dialog_batch_filter_name_exclude_rb)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.dialog_batch_filter_name_et)).setText(nameText);
        ((CheckBox) dialog.findViewById(R.id.dialog_batch_filter_mac_cb)).setChecked(mac);
        ((RadioButton) dialog.findViewById(containMac ? R.id.dialog_batch_filter_mac_contain_rb : R.id.dialog_batch_filter_mac_exclude_rb)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.dialog_batch_filter_mac_et)).setText(macText);
        // Submitting hands the filter to the choice screen, which then shows only the matching
        // rows.
        click(dialog.findViewById(R.id.dialog_batch_filter_submit_tv));
    }

    @Test
    public void chooseFilterSelectAndSubmit() {
        // Box A and box B appear in scan order and none is selected yet.
        BatchChoiceActivity choice = choose(boxA, boxB);
        RecyclerView list = rows(choice, R.id.batch_choice_recyclerView, 2);
        assertEquals(Arrays.asList("Box A", "Box B"), names(list));
        // A row has no status yet, so its status label is gone.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_batch_choice_type).getVisibility());

        click(choice, R.id.batch_choice_configure_submit_btn);
        // Submitting with nothing selected stays on the screen and shows a toast.
        assertEquals("请选择配置的设备", toast());

        // Selecting the second row hands over only box B's scan result, under the key data.
        click(list.getChildAt(1));
        click(choice, R.id.batch_choice_configure_submit_btn);
        ArrayList<ScanResult> chosen = started(choice, BatchConfigureActivity.class).getParcelableArrayListExtra("data");
        assertEquals(1, chosen.size());
        assertEquals(boxB.address, chosen.get(0).getDevice().getAddress());

        // withNoBoxesHandedOverItScansAndRefusesSelectAllMeanwhile shows select-all is refused
        // during a scan, so time is moved on before it here; select-all then hands over both
        // boxes.
        later(1000);
        click(choice, R.id.batch_choice_imageBtn);
        click(choice, R.id.batch_choice_configure_submit_btn);
        assertEquals(2, started(choice, BatchConfigureActivity.class).getParcelableArrayListExtra("data").size());
    }

    @Test
    public void filterKeepsOrDropsByNameAndMac() {
        // A box advertising no name checks how the name filter treats a missing name.
        PenBox nameless = new PenBox(null, "AA:00:00:00:00:03", -60);
        BatchChoiceActivity choice = choose(boxA, boxB, nameless);
        // Name filter on, keeping names that contain A: only box A remains.
        filter(choice, true, true, "A", false, true, "");
        assertEquals(Arrays.asList("Box A"), names(rows(choice, R.id.batch_choice_recyclerView, 1)));
        // A box without a name does not contain the text.
        filter(choice, true, false, "A", false, true, "");
        assertEquals(Arrays.asList("Box B", ""), names(rows(choice, R.id.batch_choice_recyclerView, 2)));
        // The text 0002 is not a substring of the colon-separated address of box B, yet box B is
        // the only one expected to pass the MAC filter.
        filter(choice, false, true, "", true, true, "0002");
        assertEquals(Arrays.asList("Box B"), names(rows(choice, R.id.batch_choice_recyclerView, 1)));
        // Both filters on at once: the name must contain Box and the MAC must not contain 00:01,
        // which leaves box B, since the nameless box fails the name check and box A fails the MAC
        // check.
        filter(choice, true, true, "Box", true, false, "00:01");
        assertEquals(Arrays.asList("Box B"), names(rows(choice, R.id.batch_choice_recyclerView, 1)));
        // With both switches off every box is shown again, whatever text is left in the fields.
        filter(choice, false, true, "", false, true, "");
        assertEquals(3, rows(choice, R.id.batch_choice_recyclerView, 3).getChildCount());
    }

    @Test
    public void withNoBoxesHandedOverItScansAndRefusesSelectAllMeanwhile() {
        radioReady();
        boxA.advertise();
        // An empty list under data makes the choice screen scan on its own.
        Intent intent = new Intent().putParcelableArrayListExtra("data", new ArrayList<ScanResult>());
        BatchChoiceActivity choice = open(BatchChoiceActivity.class, intent);
        click(choice, R.id.batch_choice_imageBtn);
        // Select-all while the scan runs only shows a toast.
        assertEquals("搜索设备中,请稍后再试...", toast());
        assertEquals(Arrays.asList("Box A"), names(rows(choice, R.id.batch_choice_recyclerView, 1)));
        boxB.advertise();
        // A box that starts advertising later appears only after the get-data button scans again.
        click(choice, R.id.batch_choice_get_data);
        assertEquals(2, rows(choice, R.id.batch_choice_recyclerView, 2).getChildCount());
    }

    private BatchConfigureActivity form(PenBox... boxes) {
        BatchChoiceActivity choice = choose(boxes);
        // The choice list must show every box before they are selected.
        rows(choice, R.id.batch_choice_recyclerView, boxes.length);
        // Time is moved on before select-all, as in chooseFilterSelectAndSubmit.
        later(3000);
        click(choice, R.id.batch_choice_imageBtn);
        click(choice, R.id.batch_choice_configure_submit_btn);
        BatchConfigureActivity form = open(BatchConfigureActivity.class, started(choice, BatchConfigureActivity.class));
        Spinner networks = form.findViewById(R.id.batch_configure_spinner_name);
        // The form fills the network spinner after it opens, so tests wait for at least one entry
        // before using it.
        until("the phone's networks", () -> networks.getAdapter() != null && networks.getAdapter().getCount() > 0);
        return form;
    }

    private static BatchResultActivity submit(BatchConfigureActivity form) {
        click(form, R.id.batch_configure_submit_btn);
        return open(BatchResultActivity.class, started(form, BatchResultActivity.class));
    }

    /**
     * Opens the server section and fills it; tests use spinner position 0 to end up with the main
     * server values on the box and 1 to end up with the standby values.
     */
    private static void server(BatchConfigureActivity form, int spinnerPosition, String ip, String port) {
        click(form, R.id.batch_configure_server_ip_img_layout);
        ((Spinner) form.findViewById(R.id.batch_configure_spinner_server)).setSelection(spinnerPosition);
        ((EditText) form.findViewById(R.id.batch__configure_server_ip_et)).setText(ip);
        ((EditText) form.findViewById(R.id.batch__configure_server_port_et)).setText(port);
        // Lets the form handle the changes before the caller clicks submit.
        idle();
    }

    @Test
    public void formListsThePhonesNetworksAndChecksEachSection() {
        BatchConfigureActivity form = form(boxA);
        Spinner networks = form.findViewById(R.id.batch_configure_spinner_name);
        // The current network comes first, then the other listed networks.
        assertEquals(2, networks.getAdapter().getCount());
        assertEquals("office", networks.getAdapter().getItem(0));
        assertEquals("home", networks.getAdapter().getItem(1));
        // Both sections start closed, as their toggles are off.
        assertEquals(View.GONE, form.findViewById(R.id.batch_configure_wifi_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.batch_configure_server_ip_layout).getVisibility());

        // With both sections closed, submit stops with a toast asking to pick WiFi or a server.
        click(form, R.id.batch_configure_submit_btn);
        assertEquals("请选择配置wifi或者服务器IP", toast());

        click(form, R.id.batch_configure_use_current_wifi_layout);
        assertEquals(View.VISIBLE, form.findViewById(R.id.batch_configure_wifi_layout).getVisibility());
        click(form, R.id.batch_configure_submit_btn);
        assertEquals("请输入密码", toast());
        // A valid server does not make up for the missing password.
        server(form, 0, "10.0.0.9", "9000");
        click(form, R.id.batch_configure_submit_btn);
        assertEquals("请输入密码", toast());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.batch__configure_server_ip_et)).setText("10.0.0");
        ((EditText) form.findViewById(R.id.batch_configure_password)).setText("pw-office");
        click(form, R.id.batch_configure_submit_btn);
        assertEquals("请输入正确IP地址", toast());
        ((EditText) form.findViewById(R.id.batch__configure_server_ip_et)).setText("10.0.0.9");
        ((EditText) form.findViewById(R.id.batch__configure_server_port_et)).setText("");
        click(form, R.id.batch_configure_submit_btn);
        assertEquals("请输入端口号", toast());
        ((EditText) form.findViewById(R.id.batch__configure_server_ip_et)).setText("");
        click(form, R.id.batch_configure_submit_btn);
        assertEquals("请输入IP地址或者服务器名", toast());
        // The typed password is stored in the app preferences even though every submit here was
        // refused.
        assertEquals("pw-office", SPUtils.get(form, "scan_code_configure_wifi_password", ""));
    }

    @Test
    public void fiveGigahertzWifiIsRefused() {
        // Joining office on 5180 MHz, a 5 GHz channel, replaces the 2437 MHz setting from the
        // setup method.
        PhoneWifi.joined("office", 5180);
        BatchConfigureActivity form = form(boxA);
        assertEquals(View.VISIBLE, form.findViewById(R.id.batch_configure_use_current_wifi_error).getVisibility());
        assertEquals("暂不支持5G配网", text(form, R.id.batch_configure_use_current_wifi_error));
        // Turning on the current-WiFi section is refused with the same message the error label
        // shows.
        click(form, R.id.batch_configure_use_current_wifi_layout);
        assertEquals("暂不支持5G配网", toast());
    }

    /** Each row of a result list as "name:status". */
    @SuppressWarnings("unchecked")
    private static List<String> states(BatchResultActivity result, int id, int count) {
        RecyclerView list = result.findViewById(id);
        // Reads the adapter's data rather than the row views, so rows scrolled off screen are
        // counted too.
        List<ScanResultBean> rows = ((BaseQuickAdapter<ScanResultBean, ?>) list.getAdapter()).getData();
        until(count + " rows", () -> rows.size() == count);
        List<String> states = new ArrayList<>();
        for (ScanResultBean row : rows) states.add(row.getScanResult().getDevice().getName() + ":" + row.getTypeString());
        return states;
    }

    private static void finished(BatchResultActivity result) {
        // The batch is done once the title changes to the result title; the failure filter row
        // then shows.
        until("the batch ends", () -> "配置结果".equals(text(result, R.id.tv_title)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.batch_result_fail_spinner_layout).getVisibility());
    }

    @Test
    public void wifiOnlyConfiguresEachBoxInTurn() {
        BatchConfigureActivity form = form(boxA, boxB);
        click(form, R.id.batch_configure_use_current_wifi_layout);
        ((EditText) form.findViewById(R.id.batch_configure_password)).setText("pw-office");
        BatchResultActivity result = submit(form);
        // Both boxes start as waiting and box A, the first in the list, is configured first.
        assertEquals(Arrays.asList("Box A:等待中…", "Box B:等待中…"), states(result, R.id.batch_result_all_recycler, 2));
        until("box A is being configured", () -> states(result, R.id.batch_result_all_recycler, 2).get(0).equals("Box A:配置中..."));

        finished(result);
        assertEquals(Arrays.asList("Box A:配置成功", "Box B:配置成功"), states(result, R.id.batch_result_success_recycler, 2));
        assertEquals("成功数量   2", text(result, R.id.batch_result_success_tv));
        // Each box received the current network's name and the typed password.
        assertEquals("office", boxA.wifiSsid);
        assertEquals("pw-office", boxB.wifiPassword);
    }

    @Test
    public void serverOnlySetsTheStandbyServer() {
        BatchConfigureActivity form = form(boxA, boxB);
        // Spinner position 1 sends the address and port to the standby fields of both boxes.
        server(form, 1, "10.0.0.9", "9000");
        BatchResultActivity result = submit(form);
        finished(result);
        assertEquals("成功数量   2", text(result, R.id.batch_result_success_tv));
        assertEquals("10.0.0.9", boxB.standbyIp);
        assertEquals(9000, boxA.standbyPort);
        // The main server address stays empty, so only the standby fields were written.
        assertEquals("", boxA.masterIp);
    }

    @Test
    public void aServerNameAloneIsEnough() {
        BatchConfigureActivity form = form(boxA);
        // The IP field is left empty and the server name is filled in instead.
        server(form, 0, "", "9100");
        ((EditText) form.findViewById(R.id.batch_configure_server_name_et)).setText("pen.example");
        BatchResultActivity result = submit(form);
        finished(result);
        assertEquals("成功数量   1", text(result, R.id.batch_result_success_tv));
        assertEquals("pen.example", boxA.masterDomain);
        // With position 0, the name and port end up as the box's main domain and port.
        assertEquals(9100, boxA.masterPort);
    }

    @Test
    public void aBoxThatCannotJoinFailsAtOnceWithoutItsServer() {
        // This box refuses to join the network, so the WiFi step fails.
        boxA.joinFails = true;
        BatchConfigureActivity form = form(boxA);
        click(form, R.id.batch_configure_use_current_wifi_layout);
        ((EditText) form.findViewById(R.id.batch_configure_password)).setText("pw-office");
        server(form, 0, "10.0.0.7", "9100");
        BatchResultActivity result = submit(form);
        finished(result);
        // The failure message is shown and the server step for that box does not run, so the main
        // address stays empty.
        assertEquals(Arrays.asList("Box A:配置失败!\n配网失败 当前:"), states(result, R.id.batch_result_fail_recycler, 1));
        assertEquals("", boxA.masterIp);
    }

    @Test
    public void wifiThenServerAndAMuteBoxThatTimesOut() {
        // The last argument makes this box one that never answers, so its attempt can only end in
        // a timeout.
        PenBox mute = new PenBox("Mute", "AA:00:00:00:00:03", -60, false);
        BatchConfigureActivity form = form(boxA, mute);
        // This layout picks a network from the list instead of the current one, and office is the
        // first entry.
        click(form, R.id.batch_configure_wifi_img_layout);
        ((EditText) form.findViewById(R.id.batch_configure_password)).setText("pw-office");
        server(form, 0, "10.0.0.7", "9100");
        click(form, R.id.batch_configure_submit_btn);
        Intent handedOn = started(form, BatchResultActivity.class);
        // The network picked in the list hands on its frequency under the same key as the current one.
        assertEquals(2437, handedOn.getIntExtra("frequency", 0));
        BatchResultActivity result = open(BatchResultActivity.class, handedOn);
        until("box A is configured", () -> "成功数量   1".equals(text(result, R.id.batch_result_success_tv)));
        assertEquals("office", boxA.wifiSsid);
        assertEquals("10.0.0.7", boxA.masterIp);

        // The mute box is tried only after box A is done, and one GATT connection to it means the
        // attempt has started.
        until("the mute box is being tried", () -> shadowOf(mute.device()).getBluetoothGatts().size() == 1);
        waitReal(100);
        // Moving time on by 45 seconds lets the mute box's attempt time out.
        later(45000);
        finished(result);
        assertEquals(Arrays.asList("Mute:配置失败!\n配对超时"), states(result, R.id.batch_result_fail_recycler, 1));
        assertEquals("失败数量   1", text(result, R.id.batch_result_fail_tv));

        // After failures the bottom button offers to configure again.
        assertEquals("重新配置", text(result, R.id.batch_configure_cancel_btn));
    }

    @Test
    public void stopMarksTheRestAndContinueRequeuesThem() {
        // The mute box, created with the stronger signal and listed first, keeps the batch busy
        // while stop is pressed.
        PenBox mute = new PenBox("Mute", "AA:00:00:00:00:03", -30, false);
        BatchConfigureActivity form = form(mute, boxA);
        server(form, 0, "10.0.0.7", "9100");
        BatchResultActivity result = submit(form);
        // Right after submit both counters are zero and the bottom button offers to stop.
        assertEquals("成功数量   0", text(result, R.id.batch_result_success_tv));
        assertEquals("失败数量   0", text(result, R.id.batch_result_fail_tv));
        assertEquals("停止配网", text(result, R.id.batch_configure_cancel_btn));
        until("the mute box is being tried", () -> shadowOf(mute.device()).getBluetoothGatts().size() == 1);
        click(result, R.id.batch_configure_cancel_btn);
        View remind = ((DialogFragment) result.getSupportFragmentManager().getFragments().get(0)).getView();
        // Confirming in the stop dialog marks both the box being tried and the box still waiting
        // as stopped by the user.
        click(remind.findViewById(R.id.dialog_batch_filter_submit_tv));
        assertEquals(Arrays.asList("Mute:配置失败!\n用户主动停止", "Box A:配置失败!\n用户主动停止"),
                states(result, R.id.batch_result_fail_recycler, 2));
        assertEquals("继续配网", text(result, R.id.batch_configure_cancel_btn));

        later(1000);
        // Continue puts both boxes back in the queue: the mute box is tried a second time and
        // times out again, then box A is configured.
        click(result, R.id.batch_configure_cancel_btn);
        assertEquals("停止配网", text(result, R.id.batch_configure_cancel_btn));
        until("the mute box is tried again", () -> shadowOf(mute.device()).getBluetoothGatts().size() == 2);
        waitReal(100);
        later(45000);
        until("box A is configured again", () -> "成功数量   1".equals(text(result, R.id.batch_result_success_tv)));
        assertEquals("10.0.0.7", boxA.masterIp);
    }
}
