/*
 * Covers the My tab: nickname and head image display, feedback and cache clearing, changing the
 * nickname, a refused profile request after the screen is gone, and the list of liked and joined
 * cases. Tests open the tab through the bottom navigation. They start any screen it launches from
 * the captured intent, and they check AppConfig, the server's stored user and the local database.
 */
package com.rallalix.detectivemaster;

import static com.rallalix.detectivemaster.CaseDetailTest.button;
import static com.rallalix.detectivemaster.CaseDetailTest.openCase;
import static com.rallalix.detectivemaster.CaseDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.rallalix.detectivemaster.activity.AlterNameActivity;
import com.rallalix.detectivemaster.activity.CaseDetailActivity;
import com.rallalix.detectivemaster.activity.MainActivity;
import com.rallalix.detectivemaster.activity.ShowParticipateActivity;
import com.rallalix.detectivemaster.modules.persistence.AppConfig;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.util.SystemUtil;
import com.rallalix.detectivemaster.view.CustomImageTextButtonVertical;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J15 the My tab, J16 changing the nickname, J17 the participated cases.
 */
public class MySettingsTest extends AppTestCase {

    @Test
    public void myTabShowsNicknameAndHeadImageFeedbackAndClearsTheCache() {
        MainActivity main = openMySettings();
        assertEquals(AppConfig.getInstance().getUserName(), text(main, R.id.fragment_my_settings_username));
        // The expected head-image URL is built from the stored image index; the wait needs both
        // that URL in AppConfig and a drawable loaded into the view.
        String headImage = "http://detective-app.example/Detective/images/head/" + AppConfig.getInstance().getUserImageIndex() + ".png";
        waitFor("the head image", () -> headImage.equals(AppConfig.getInstance().getUserImageUrl())
                && ((ImageView) main.findViewById(R.id.fragment_my_settings_head_image)).getDrawable() != null);

        // Feedback and cache clearing show their toasts at once, so no wait is needed after either
        // click.
        main.findViewById(R.id.fragment_my_settings_banner_feedback).performClick();
        assertEquals("感谢您的反馈", String.valueOf(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.fragment_my_settings_banner_clear_cache).performClick();
        assertEquals("缓存已清除", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changingTheNicknameReachesTheServerAndTheMyTab() {
        MainActivity main = openMySettings();
        AlterNameActivity alter = openAlterName(main);
        EditText field = alter.findViewById(R.id.activity_alter_name_editText);
        View save = alter.findViewById(R.id.actionbar_right_icon);
        // The name field starts with the current nickname.
        assertEquals(AppConfig.getInstance().getUserName(), field.getText().toString());
        type(field, "");
        assertFalse(save.isEnabled());
        // Eleven characters keep save disabled, like an empty name, while a three-character name
        // enables it.
        type(field, "12345678901");
        assertFalse(save.isEnabled());
        type(field, "新侦探");
        assertTrue(save.isEnabled());
        save.performClick();
        waitFor("the save", alter::isFinishing);
        assertEquals("昵称修改成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("新侦探", AppConfig.getInstance().getUserName());
        // The new name is stored locally, saved on the server under this device's UUID, and shown
        // on the My tab.
        assertEquals("新侦探", server.user(SystemUtil.getUUID()).optString("user_name"));
        assertEquals("新侦探", text(main, R.id.fragment_my_settings_username));
    }

    @Test
    public void aRefusedNicknameSaysSoAndKeepsTheOldName() {
        String old = AppConfig.getInstance().getUserName();
        AlterNameActivity alter = openAlterName(openMySettings());
        type(alter.findViewById(R.id.activity_alter_name_editText), "");
        // The click still goes through with an empty field; the refusal toast appears, the screen
        // stays open and the stored name is unchanged.
        alter.findViewById(R.id.actionbar_right_icon).performClick();
        waitFor("the refusal", () -> "昵称修改失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(alter.isFinishing());
        assertEquals(old, AppConfig.getInstance().getUserName());
    }

    @Test
    public void aRefusedProfileUploadAfterLeavingTheScreenOnlySaysSo() {
        // With an empty stored name, starting the main screen leads to a request that the server
        // refuses.
        AppConfig.getInstance().setUserName("");
        // The server answers only once its lock is free, so the refusal comes after the screen has
        // gone.
        synchronized (server) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // The test passes when the late refusal only shows its toast.
        waitFor("the refusal", () -> "获取头像失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void participatedCasesListLikedAndJoinedCasesFromTheDatabase() {
        MainActivity main = openMain();
        CaseDetailActivity liked = openCase(main, "h1");
        CustomImageTextButtonVertical like = button(liked, R.id.fragment_case_detail_statusbar_like);
        // Liking h1 and joining h3 must both be stored locally before the participated list is
        // opened.
        like.performClick();
        CaseDetailActivity joined = openCase(main, "h3");
        button(joined, R.id.fragment_case_detail_statusbar_participate).performClick();
        waitFor("both stored", () -> PersistenceManager.getInstance(main).getParticipateCases(0, 15).size() == 2);

        main.findViewById(R.id.buttom_navigation_my_settings).performClick();
        main.findViewById(R.id.fragment_my_settings_banner_participate).performClick();
        ShowParticipateActivity participated = start(ShowParticipateActivity.class, nextStarted(main));
        int list = R.id.activity_show_participate_list;
        // The list is read from the database and holds the two cases; a pull up then finds no
        // more.
        waitFor("the list", () -> listCount(participated, list) == 2);
        pull(participated, list, true);
        waitFor("no more", () -> "没有更多了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        tapRow(participated, list, 0);
        Intent intent = nextStarted(participated);
        // Row 0 is h3, the case joined last, and the back title names the participated list.
        assertEquals("h3", intent.getStringExtra(CaseDetailActivity.PARAM_CASE_ID));
        assertEquals("我参与的案件", intent.getStringExtra(CaseDetailActivity.PARAM_BACK_TITLE));
    }

    /**
     * Opens the main screen and switches to the My tab, idling so the tab change is applied.
     */
    private static MainActivity openMySettings() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.buttom_navigation_my_settings).performClick();
        idleMain();
        return main;
    }

    /**
     * The My tab's main banner starts the nickname screen, which is launched from the captured
     * intent.
     */
    private static AlterNameActivity openAlterName(MainActivity main) {
        main.findViewById(R.id.fragment_my_settings_banner_main).performClick();
        return start(AlterNameActivity.class, nextStarted(main));
    }
}
