package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zenvitia.stubserver.PostEndpoints;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvitia.deal.DiscussActivity;
import com.zenvitia.deal.RecordAddActivity;
import com.zenvitia.receiver.AppRegister;
import com.zenvitia.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answer to a share, shown by the app's WeChat entry screen, and the app's registration with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest extends SignInTestBase {
    /** The support level of an installed WeChat able to share to the timeline. */
    private static final int WECHAT = 0x21020001;

    private ActivityController<ThreesAndFours> app;

    @After
    public void removeWeChat() {
        if (app != null) {
            app.pause().stop().destroy();
        }
        WXAPIFactory.setWeChatApp(0);
    }

    /** WeChat's answer with another error code, as WeChat sends it when the user cancels or the share fails. */
    private static Intent answered(Intent answer, int errCode) {
        Intent other = new Intent(answer);
        Bundle extras = answer.getExtras();
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof Integer) {
                other.putExtra(key, errCode);
            }
        }
        return other;
    }

    private static String shown(int message) {
        return RuntimeEnvironment.getApplication().getString(message);
    }

    @Test
    public void aRecordSharedToAWeChatFriendShowsWeChatsAnswer() throws Exception {
        server.addUser("walker", "secret1", "walker@example.com", "1");
        WXAPIFactory.setWeChatApp(WECHAT);
        LoginActivity login = LoginTest.openLogin();
        LoginTest.logIn(login, "walker", "secret1");
        waitFor(login::isFinishing);
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        app = launchWithStoredLogin();

        // A text record the user posts (pictures from the server don't load here, and the share waits for them).
        RecordAddActivity add = PostRecordTest.openAdd("0");
        ((EditText) add.findViewById(R.id.tvRecord)).setText("断桥残雪");
        PostRecordTest.send(add);
        waitFor(() -> PostEndpoints.of(server).details("1") != null);

        // Opened as a square row opens it (its row drawn), it is shared to a WeChat friend from its share sheet.
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class,
                new Intent("com.zenvitia.deal.DiscussActivity").putExtra("id", "1").putExtra("type", "4")
                        .putExtra("position", 0)).setup().get();
        waitFor(() -> discuss.findViewById(R.id.llSelfView).getVisibility() == View.VISIBLE);
        ListView list = (ListView) discuss.findViewById(R.id.xlvDiscuss);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        discuss.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivShareFriend).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.description, req.message.description.contains("断桥残雪"));

        // WeChat answers through the entry screen, which shows the result and closes.
        Intent answer = nextStarted(discuss);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(ShadowToast.showedToast(shown(R.string.errcode_success)));
        assertTrue(entry.isFinishing());

        // A failed share answers the same way with its own message.
        entry = Robolectric.buildActivity(WXEntryActivity.class, answered(answer, -1)).setup().get();
        assertTrue(ShadowToast.showedToast(shown(R.string.errcode_unknown)));
        assertTrue(entry.isFinishing());

        // An entry opened without an answer stays; a cancelled share's answer reaches it as a new intent.
        ActivityController<WXEntryActivity> open = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(discuss, WXEntryActivity.class)).setup();
        assertFalse(open.get().isFinishing());
        open.newIntent(answered(answer, BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(ShadowToast.showedToast(shown(R.string.errcode_cancel)));
        assertTrue(open.get().isFinishing());
    }

    @Test
    public void weChatsRefreshBroadcastReachesAppRegister() throws Exception {
        WXAPIFactory.setWeChatApp(WECHAT);
        // WeChat's refresh broadcast reaches the app's AppRegister, which registers the app with it.
        Application application = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        boolean registered = false;
        for (BroadcastReceiver receiver : shadowOf(application).getReceiversForIntent(refresh)) {
            registered |= receiver instanceof AppRegister;
        }
        assertTrue(registered);
        application.sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredApp());
    }
}
