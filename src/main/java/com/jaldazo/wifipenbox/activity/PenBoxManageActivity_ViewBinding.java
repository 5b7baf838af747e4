/*
 * Connects PenBoxManageActivity to its layout. The constructor fills the activity's view fields by
 * id and attaches one debouncing click listener per id in CLICK_IDS; each listener forwards the
 * clicked view to onViewClicked. unbind undoes both steps, nulling the same fields and detaching
 * every listener, and may run only once per binding. Any field added to the constructor must also
 * be cleared in unbind. Any new clickable row needs its id in CLICK_IDS, or its clicks never reach
 * onViewClicked.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldazo.wifipenbox.R;

/**
 * Binds PenBoxManageActivity's views and routes the clicks of its rows to onViewClicked, which
 * tells them apart by view id.
 */
public class PenBoxManageActivity_ViewBinding implements Unbinder {
  /**
   * Ids whose clicks go to onViewClicked, where entry i pairs with clickViews[i]. Several of them,
   * such as ll_change_master_service, Speaker_volume_search and TF_card_size_search, are also
   * bound to fields below, so the same view is both a field and a click source. An id that is
   * missing from the layout makes the constructor throw instead of skipping the row.
   */
  private static final int[] CLICK_IDS = {
      R.id.rl_left, R.id.setting_device_name_layout, R.id.setting_pen_box_wifi_layout,
      R.id.wifi_strength_search_layout, R.id.current_connection_wifi_search_layout,
      R.id.memorial_ssid_search_layout, R.id.setting_wifi_box_search_layout,
      R.id.setting_wifi_box_set, R.id.ll_change_master_service,
      R.id.setting_search_ip_search_layout, R.id.penbox_manage_get_name,
      R.id.setting_search_ip_set_layout, R.id.ll_change_standby_service,
      R.id.setting_standby_ip_search_layout, R.id.penbox_manage_get_ota_address,
      R.id.penbox_manage_get_ota_txt, R.id.penbox_manage_set_ota_address,
      R.id.penbox_manage_send_ota_upgrade, R.id.setting_standby_ip_set_layout,
      R.id.current_pairing_mac_search_layout, R.id.unpair_current_layout,
      R.id.Replace_pairing_layout, R.id.Bluetooth_signal_strength_search_layout,
      R.id.box_bluetooth_mac_address_search_layout, R.id.box_bluetooth_mac_address_setting_layout,
      R.id.firmware_version_search_layout, R.id.penBox_power_search_layout,
      R.id.flash_usage_pen_box_search, R.id.TF_card_size_search, R.id.TF_card_usage_search,
      R.id.Timing_shutdown_time_search_layout, R.id.Timing_shutdown_time_setting_layout,
      R.id.RTC_time_pen_box_search_layout, R.id.RTC_time_pen_box_setting_layout,
      R.id.Speaker_volume_search, R.id.Speaker_volume_setting,
      R.id.Offline_data_amount_penBox_search_layout, R.id.Upload_penBox_flash_notes_setting,
      R.id.Delete_penBox_flash_notes_setting_layout, R.id.Factory_data_reset_setting_layout
  };

  /**
   * The bound activity while the binding is live; unbind sets it to null, and that null is how a
   * second unbind call is detected.
   */
  private PenBoxManageActivity target;

  /**
   * Kept so unbind can detach the listeners from exactly the views that got them, without looking
   * them up again.
   */
  private final View[] clickViews = new View[CLICK_IDS.length];

  /**
   * Binds against the window's decor view, so ids anywhere in the activity's content are found;
   * setContentView must already have run, or the required lookups fail.
   */
  public PenBoxManageActivity_ViewBinding(PenBoxManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view that contains every id used here, since all lookups search within it.
   */
  public PenBoxManageActivity_ViewBinding(final PenBoxManageActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws IllegalStateException, quoting the field text given here,
    // if the id is absent from source or the view is not of the given class. A layout change that
    // drops or retypes one of these views therefore fails at bind time, not later with a null.
    target.llChangeMasterService = Utils.findRequiredViewAsType(source, R.id.ll_change_master_service, "field 'llChangeMasterService'", LinearLayout.class);
    target.llChangeStandbyService = Utils.findRequiredViewAsType(source, R.id.ll_change_standby_service, "field 'llChangeStandbyService'", LinearLayout.class);
    target.tvClientMasterServer = Utils.findRequiredViewAsType(source, R.id.tv_Client_master_server, "field 'tvClientMasterServer'", TextView.class);
    target.tvMacName = Utils.findRequiredViewAsType(source, R.id.tv_mac_name, "field 'tvMacName'", TextView.class);
    // Most search and setting icons bind as ImageViews while their surrounding _layout rows are
    // the click sources in CLICK_IDS, so onViewClicked usually sees the row's id, not the icon's.
    target.boxBluetoothMacAddressSearch = Utils.findRequiredViewAsType(source, R.id.box_bluetooth_mac_address_search, "field 'boxBluetoothMacAddressSearch'", ImageView.class);
    target.boxBluetoothMacAddressSetting = Utils.findRequiredViewAsType(source, R.id.box_bluetooth_mac_address_setting, "field 'boxBluetoothMacAddressSetting'", ImageView.class);
    target.BluetoothSignalStrengthSearch = Utils.findRequiredViewAsType(source, R.id.Bluetooth_signal_strength_search, "field 'BluetoothSignalStrengthSearch'", ImageView.class);
    // Unlike most icons, this one and the two TF card icons below are themselves in CLICK_IDS, so
    // a tap on the icon reaches onViewClicked with the icon's own id.
    target.flashUsagePenBoxSearch = Utils.findRequiredViewAsType(source, R.id.flash_usage_pen_box_search, "field 'flashUsagePenBoxSearch'", ImageView.class);
    target.TFCardSizeSearch = Utils.findRequiredViewAsType(source, R.id.TF_card_size_search, "field 'TFCardSizeSearch'", ImageView.class);
    target.TFCardUsageSearch = Utils.findRequiredViewAsType(source, R.id.TF_card_usage_search, "field 'TFCardUsageSearch'", ImageView.class);
    target.OfflineDataAmountPenBoxSearch = Utils.findRequiredViewAsType(source, R.id.Offline_data_amount_penBox_search, "field 'OfflineDataAmountPenBoxSearch'", ImageView.class);
    target.RTCTimePenBoxSetting = Utils.findRequiredViewAsType(source, R.id.RTC_time_pen_box_setting, "field 'RTCTimePenBoxSetting'", ImageView.class);
    target.TimingShutdownTimeSearch = Utils.findRequiredViewAsType(source, R.id.Timing_shutdown_time_search, "field 'TimingShutdownTimeSearch'", ImageView.class);
    target.TimingShutdownTimeSetting = Utils.findRequiredViewAsType(source, R.id.Timing_shutdown_time_setting, "field 'TimingShutdownTimeSetting'", ImageView.class);
    target.RTCTimePenBoxSearch = Utils.findRequiredViewAsType(source, R.id.RTC_time_pen_box_search, "field 'RTCTimePenBoxSearch'", ImageView.class);
    // ClientStandbyServer binds as a TextView like the tv fields, although its name lacks that
    // prefix; a type change in the layout needs the class here changed too.
    target.ClientStandbyServer = Utils.findRequiredViewAsType(source, R.id.Client_standby_server, "field 'ClientStandbyServer'", TextView.class);
    target.settingMemorialSsid = Utils.findRequiredViewAsType(source, R.id.memorial_ssid_search, "field 'settingMemorialSsid'", ImageView.class);
    target.settingCurrentConnectionWifiIv = Utils.findRequiredViewAsType(source, R.id.current_connection_wifi_search, "field 'settingCurrentConnectionWifiIv'", ImageView.class);
    target.settingDeviceName = Utils.findRequiredViewAsType(source, R.id.setting_device_name, "field 'settingDeviceName'", ImageView.class);
    target.settingPenBoxWifi = Utils.findRequiredViewAsType(source, R.id.setting_pen_box_wifi, "field 'settingPenBoxWifi'", ImageView.class);
    target.currentPairingMacSearch = Utils.findRequiredViewAsType(source, R.id.current_pairing_mac_search, "field 'currentPairingMacSearch'", ImageView.class);
    // Both speaker volume icons are click sources by their own ids as well.
    target.SpeakerVolumeSetting = Utils.findRequiredViewAsType(source, R.id.Speaker_volume_setting, "field 'SpeakerVolumeSetting'", ImageView.class);
    target.SpeakerVolumeSearch = Utils.findRequiredViewAsType(source, R.id.Speaker_volume_search, "field 'SpeakerVolumeSearch'", ImageView.class);
    target.settingWifiStrength = Utils.findRequiredViewAsType(source, R.id.wifi_strength_search, "field 'settingWifiStrength'", ImageView.class);
    target.penBoxPowerSearch = Utils.findRequiredViewAsType(source, R.id.penBox_power_search, "field 'penBoxPowerSearch'", ImageView.class);
    target.settingSearchIpSearch = Utils.findRequiredViewAsType(source, R.id.setting_search_ip_search, "field 'settingSearchIpSearch'", ImageView.class);
    target.ReplacePairing = Utils.findRequiredViewAsType(source, R.id.Replace_pairing, "field 'ReplacePairing'", ImageView.class);
    target.FactoryDataResetSetting = Utils.findRequiredViewAsType(source, R.id.Factory_data_reset_setting, "field 'FactoryDataResetSetting'", ImageView.class);
    // This icon's own id is in CLICK_IDS, while the delete and factory-reset icons are reached
    // only through their _layout rows.
    target.UploadPenBoxFlashNotesSetting = Utils.findRequiredViewAsType(source, R.id.Upload_penBox_flash_notes_setting, "field 'UploadPenBoxFlashNotesSetting'", ImageView.class);
    target.DeletePenBoxFlashNotesSetting = Utils.findRequiredViewAsType(source, R.id.Delete_penBox_flash_notes_setting, "field 'DeletePenBoxFlashNotesSetting'", ImageView.class);
    target.unpairCurrent = Utils.findRequiredViewAsType(source, R.id.unpair_current, "field 'unpairCurrent'", ImageView.class);
    target.settingSearchIpSet = Utils.findRequiredViewAsType(source, R.id.setting_search_ip_set, "field 'settingSearchIpSet'", ImageView.class);
    target.settingStandbyIpSearch = Utils.findRequiredViewAsType(source, R.id.setting_standby_ip_search, "field 'settingStandbyIpSearch'", ImageView.class);
    target.settingStandbyIpSet = Utils.findRequiredViewAsType(source, R.id.setting_standby_ip_set, "field 'settingStandbyIpSet'", ImageView.class);
    target.settingWifiBoxSearch = Utils.findRequiredViewAsType(source, R.id.setting_wifi_box_search, "field 'settingWifiBoxSearch'", ImageView.class);
    // settingWifiBoxSet is both a field and, by the same id, a click source.
    target.settingWifiBoxSet = Utils.findRequiredViewAsType(source, R.id.setting_wifi_box_set, "field 'settingWifiBoxSet'", ImageView.class);
    target.tvBtVersion = Utils.findRequiredViewAsType(source, R.id.tv_bt_version, "field 'tvBtVersion'", TextView.class);
    target.tvStandbyServer = Utils.findRequiredViewAsType(source, R.id.tv_standby_server, "field 'tvStandbyServer'", TextView.class);
    target.tvMasterServer = Utils.findRequiredViewAsType(source, R.id.tv_master_server, "field 'tvMasterServer'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.firmwareVersionSearch = Utils.findRequiredViewAsType(source, R.id.firmware_version_search, "field 'firmwareVersionSearch'", ImageView.class);
    // One listener per id. A missing id throws here as well, with the method text in the message.
    for (int i = 0; i < CLICK_IDS.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
      // ButterKnife's DebouncingOnClickListener shares one enabled flag among all such listeners
      // and re-enables it by posting to the main thread. A second tap that arrives before that
      // post runs is ignored, even on another row.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Uses the constructor's target parameter rather than the field; unbind stops these
          // calls by detaching the listener.
          target.onViewClicked(p0);
        }
      });
    }
  }

  /**
   * Clears everything the constructor set. ButterKnife calls it through the Unbinder that
   * BaseActivity keeps and unbinds in onDestroy.
   */
  @Override
  public void unbind() {
    PenBoxManageActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so the check above marks this binding as spent.
    this.target = null;

    // Nulling the fields drops the activity's references to the view tree; code that reads these
    // fields after onDestroy meets null.
    target.llChangeMasterService = null;
    target.llChangeStandbyService = null;
    target.tvClientMasterServer = null;
    target.tvMacName = null;
    target.boxBluetoothMacAddressSearch = null;
    target.boxBluetoothMacAddressSetting = null;
    target.BluetoothSignalStrengthSearch = null;
    target.flashUsagePenBoxSearch = null;
    target.TFCardSizeSearch = null;
    target.TFCardUsageSearch = null;
    target.OfflineDataAmountPenBoxSearch = null;
    target.RTCTimePenBoxSetting = null;
    target.TimingShutdownTimeSearch = null;
    target.TimingShutdownTimeSetting = null;
    target.RTCTimePenBoxSearch = null;
    target.ClientStandbyServer = null;
    target.settingMemorialSsid = null;
    target.settingCurrentConnectionWifiIv = null;
    target.settingDeviceName = null;
    target.settingPenBoxWifi = null;
    target.currentPairingMacSearch = null;
    target.SpeakerVolumeSetting = null;
    target.SpeakerVolumeSearch = null;
    target.settingWifiStrength = null;
    target.penBoxPowerSearch = null;
    target.settingSearchIpSearch = null;
    target.ReplacePairing = null;
    target.FactoryDataResetSetting = null;
    target.UploadPenBoxFlashNotesSetting = null;
    target.DeletePenBoxFlashNotesSetting = null;
    target.unpairCurrent = null;
    target.settingSearchIpSet = null;
    target.settingStandbyIpSearch = null;
    target.settingStandbyIpSet = null;
    target.settingWifiBoxSearch = null;
    target.settingWifiBoxSet = null;
    target.tvBtVersion = null;
    target.tvStandbyServer = null;
    target.tvMasterServer = null;
    target.tvAddress = null;
    target.firmwareVersionSearch = null;

    // Removing each listener breaks the link from the view to the target captured in its closure,
    // and the array slot is then cleared as well.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
