/*
 * Shows the app version and a title, and lets the user open a ProtocolPopu popup for one of two
 * agreements. The answer the popup reports is saved under a preference key chosen by which
 * agreement was last opened. The single popup is created on first use and reused, with its type
 * reset on every opening.
 */
package com.jaldazo.wifipenbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.util.PackageUtils;
import com.jaldazo.wifipenbox.util.SPUtils;
import com.jaldazo.wifipenbox.view.dialog.ProtocolPopu;

public class AboutActivity extends AppCompatActivity {
    ProtocolPopu popu;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
         TextView mVersionName=findViewById(R.id.about_versionName_tv);
        mVersionName.setText(""+ PackageUtils.getVersionName(this));
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("关于");
        findViewById(R.id.rl_left).setOnClickListener(view -> finish());
        findViewById(R.id.tv_user_service).setOnClickListener(view -> showUserProtocol(1));
        findViewById(R.id.tv_userPr_service).setOnClickListener(view -> showUserProtocol(2));
    }

    /**
     * Type 1 comes from the user-service row and 2 from the privacy row. The field copy lets the
     * shared popListener know which preference key to write.
     */
    private void showUserProtocol( int type) {
        if (popu==null){
            popu = new ProtocolPopu(this,type);
        }
        this.type = type;
        popu.setType(type);
        popu.setPopListener(popListener);
        View view = getWindow().getDecorView();
        popu.showAsDropDown(view);
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                popu.dismiss();
            }
        });

    }

    /**
     * Receives the user's choice from the popup. Any type other than 1 is saved as the
     * privacy-policy answer.
     */
    ProtocolPopu.PopListener popListener = new ProtocolPopu.PopListener() {
        @Override
        public void onResult(boolean isSure) {
            if (type==1){
                SPUtils.put(AboutActivity.this,"UserProtocol",isSure);
            }else {
                SPUtils.put(AboutActivity.this,"UserPrivacyPolicy",isSure);

            }
        }
    };
}
