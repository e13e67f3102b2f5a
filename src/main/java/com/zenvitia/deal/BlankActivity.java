/*
 * Routes an incoming intent to another screen and then finishes, without showing any layout of its
 * own. When isRecord is "1", a user id of "0" sends the app to ThreesAndFours with type "1", and
 * any other user id opens RecordActivity with all of the original extras. Otherwise the type
 * values "darftBox", "2", "1" and "10" are passed unchanged to ThreesAndFours. Any other type, or
 * none, starts nothing and leaves this activity open.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.zenvitia.ThreesAndFours;

public class BlankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type;
        String isRecord = null;
        Intent intent = getIntent();
        if(intent!=null)
        {
            type = intent.getStringExtra("type");
            isRecord = intent.getStringExtra("isRecord");
            DebugUtil.printWithTag("BlankonCreate", "type的值为:"+type);
            //isRecord为1时，进入记录行程的界面
            if(isRecord!=null && isRecord.equals("1"))
            {
                //假如没有登录进入我的路线的界面
                if (AppConfig.userInfo.getUserIdOrDefault().equals("0"))
                {
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                        // ThreesAndFours in the task and delivers the intent to it, instead of
                        // stacking a new copy.
                        intent = new Intent();
                        intent.putExtra("type", "1");
                        intent.setClass(this, ThreesAndFours.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                }
                else {
                    //进入记录的界面
                    DebugUtil.print("BlankonCreate"+"isRecord");
                    Intent newIntent = new Intent ();
                    // In this branch intent still refers to the launching intent, so every extra
                    // it carried, including type and isRecord, is copied to RecordActivity.
                    newIntent.putExtras(intent);
                    newIntent.setClass(BlankActivity.this, RecordActivity.class);
                    startActivity(newIntent);
                    finish();
                }
            }
            else {
                // The branches below differ only in the type value they forward. Because each one
                // first checks type against null, a null type falls through all of them.
                if(type!=null && type.equals("darftBox"))
                {
                    intent = new Intent();
                    intent.putExtra("type", "darftBox");
                    intent.setClass(this, ThreesAndFours.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                else if(type!=null && type.equals("2"))
                        {
                              intent = new Intent();
                              intent.putExtra("type", "2");
                              intent.setClass(this, ThreesAndFours.class);
                              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                              startActivity(intent);
                              finish();
                        }
                        else if(type!=null && type.equals("1"))
                        {
                             intent = new Intent();
                             intent.putExtra("type", "1");
                             intent.setClass(this, ThreesAndFours.class);
                             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                             startActivity(intent);
                             finish();
                        }
                        else if(type !=null && type.equals("10"))
                        {
                             intent = new Intent();
                             intent.putExtra("type", "10");
                             intent.setClass(this, ThreesAndFours.class);
                             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                             startActivity(intent);
                             finish();
                        }
            }
         
        }
    }
}
