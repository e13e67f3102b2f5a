/*
 * Exercises the scenic page of the main activity and the spot detail, record list and favourites
 * activities against stub scenic endpoints. Before each test, two users and four spots are seeded:
 * two close together in one city, one in a distant city, and one abroad with kind 3. Each test
 * starts signed in with showView(4). The open helper first resolves the intent through the package
 * manager, so an action string that maps to the wrong activity fails at once. It then builds the
 * activity and records its controller so stop can destroy it. The names helper reads the text each
 * list item carries, and the row helper maps a position onto the two-spot rows the lists display.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calridor.ui.XListView;
import com.zenvitia.bean.ScenicBean;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.CollectActivity;
import com.zenvitia.deal.ScenicDetailActivity;
import com.zenvitia.deal.ScenicRecordActivity;
import com.zenvitia.stubserver.ScenicEndpoints;
import com.zenvitia.ui.ScenicLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The scenic page (showView(4)): spots near, by area, type and city, search and hot; a spot's page, its records and favourites. */
@RunWith(RobolectricTestRunner.class)
public class ScenicTest extends SignInTestBase {
    /**
     * Stub endpoints used to seed spots and records and to read a user's favourites from the
     * server.
     */
    private ScenicEndpoints scenic;
    private ActivityController<ThreesAndFours> main;
    /**
     * Every activity built by open, destroyed in stop so its receivers and requests do not outlast
     * the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /**
     * Ids returned by the stub server for the seeded users and spots.
     */
    private String walker, lin, westLake, lingyin, palace, louvre;

    @Before
    public void start() throws Exception {
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        // A second user whose records appear on the spots, kept apart from the signed-in user's
        // favourites.
        lin = server.addUser("lin", "secret", "lin@example.com", "2");
        scenic = ScenicEndpoints.of(server);
        // The two numbers before the intro are longitude then latitude, matching the order used
        // for the simulated fix below.
        westLake = scenic.addScenic("西湖", "xihu", "杭州", 2, 20, 120.15, 30.25, "<p>湖光山色</p>");
        lingyin = scenic.addScenic("灵隐寺", "lingyinsi", "杭州", 2, 23, 120.10, 30.24, "古刹");
        palace = scenic.addScenic("故宫", "gugong", "北京", 2, 22, 116.40, 39.92, "紫禁城");
        // The fourth argument is the kind: 2 for the domestic spots and 3 for this one, which
        // getKind returns in the first test.
        louvre = scenic.addScenic("卢浮宫", "louvre", "巴黎", 3, 24, 2.34, 48.86, "博物馆");
    }

    @After
    public void stop() {
        for (ActivityController<?> controller : opened) {
            // Each controller is driven through pause, stop and destroy, so lifecycle cleanup code
            // runs as it would on a device.
            controller.pause().stop().destroy();
        }
        closeApp(main);
        AppStartTest.newProcess();
    }

    /** The app started by walker, who signed in before, on the scenic page. */
    private ThreesAndFours startOnScenic() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_mark", 0).edit().putInt("guide_skip", 1).commit();
        main = launchSignedIn("walker", "secret1");
        ThreesAndFours activity = main.get();
        // showView(4) switches straight to the scenic page instead of going through the menu.
        activity.showView(4);
        return activity;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // resolveActivity matches the intent against the manifest; comparing the class name proves
        // the action string leads to the expected activity, which buildActivity alone would not
        // check.
        assertEquals(type.getName(), target.activityInfo.name);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static List<String> names(ScenicLinearLayout list) {
        List<String> names = new ArrayList<String>();
        for (ScenicBean item : list.items) {
            // getCategory holds the spot's display name, so the list can be compared directly with
            // the seeded names.
            names.add(item.getCategory());
        }
        return names;
    }

    /** The row of a two-spot list that holds a position, as the list shows it. */
    private static View row(ScenicLinearLayout list, int position) {
        XListView view = (XListView) list.findViewById(R.id.xlvView);
        ListAdapter adapter = view.getAdapter();
        // Each row shows two spots, so position / 2 picks the row. For example, positions 0 and 1
        // share the first row, and position 2 is the first cell of the second row.
        return adapter.getView(view.getHeaderViewsCount() + position / 2, null, view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSpotsNearbyAndByAreaTypeAndCity() throws Exception {
        ThreesAndFours activity = startOnScenic();
        ScenicLinearLayout around = (ScenicLinearLayout) activity.findViewById(R.id.sllScenicAround);
        // The list gets children once the page is ready, and only then is the location sent.
        SignInTestBase.waitFor(() -> around.getChildCount() > 0);
        // The device's location: the spots within 100 km, nearest first.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(120.16);
        fix.setLatitude(30.25);
        // At 30.25 N a degree of longitude is about 96 km. The lake 0.01 degrees away is about 1
        // km off, and the temple 0.06 degrees east and 0.01 degrees south is about 6 km off, so
        // both are within 100 km and the lake comes first. The capital's spot, some 1,100 km away,
        // is left out.
        shadowOf(manager).simulateLocation(fix);
        SignInTestBase.waitFor(() -> around.items.size() == 2);
        assertEquals(Arrays.asList("西湖", "灵隐寺"), names(around));

        activity.findViewById(R.id.tvDomestic).performClick();
        ScenicLinearLayout domestic = (ScenicLinearLayout) activity.findViewById(R.id.sllScenicDomestic);
        // The domestic tab lists all kind-2 spots in seeded order.
        SignInTestBase.waitFor(() -> domestic.items.size() == 3);
        assertEquals(Arrays.asList("西湖", "灵隐寺", "故宫"), names(domestic));
        // Position 2 is the third domestic spot, the first cell of the second row.
        assertEquals("故宫", text(row(domestic, 2), R.id.tvName));

        // A type: the temples.
        domestic.findViewById(R.id.llType).performClick();
        SignInTestBase.runFor(500);
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 of the type dialog is picked by index, and the page's type label then shows that
        // choice.
        shadowOf(types).clickOnItem(3);
        SignInTestBase.waitFor(() -> names(domestic).equals(Arrays.asList("灵隐寺")));
        assertEquals("寺庙宗教", text(domestic, R.id.tvType));

        // A city from the popular cities, by its name.
        domestic.findViewById(R.id.llCity).performClick();
        SignInTestBase.runFor(500);
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        // The city picker's second entry must be the capital's name before it is clicked, so the
        // filter is tied to a known city.
        assertEquals("北京", shadowOf(cities).getItems()[1].toString());
        shadowOf(cities).clickOnItem(1);
        SignInTestBase.waitFor(() -> names(domestic).equals(Arrays.asList("故宫")));
        assertEquals("北京", text(domestic, R.id.tvCity));

        activity.findViewById(R.id.tvInternation).performClick();
        ScenicLinearLayout abroad = (ScenicLinearLayout) activity.findViewById(R.id.sllScenicInternation);
        SignInTestBase.waitFor(() -> abroad.items.size() == 1);
        assertEquals("卢浮宫", abroad.items.get(0).getCategory());
        // The international tab holds only the kind-3 spot.
        assertEquals(3, abroad.items.get(0).getKind());
    }

    @Test
    public void searchOpensASpotWithItsRecordsAndFavourite() throws Exception {
        scenic.addScenicRecord(lin, westLake, "断桥残雪");
        scenic.addScenicRecord(lin, westLake, "苏堤春晓");
        ThreesAndFours activity = startOnScenic();
        // The tabs work once the popular cities are in and the first tab is shown.
        SignInTestBase.waitFor(() -> ((ScenicLinearLayout) activity.findViewById(R.id.sllScenicAround)).getChildCount() > 0);
        activity.findViewById(R.id.tvSearch).performClick();
        ScenicLinearLayout search = (ScenicLinearLayout) activity.findViewById(R.id.sllScenicSearch);
        // No key yet: the hot spots.
        SignInTestBase.waitFor(() -> search.items.size() == 4);

        // An empty key is refused; a key finds its spots.
        search.findViewById(R.id.ivSearchBtn).performClick();
        SignInTestBase.waitForToast(StringResources.enterSearchTermSpaced);
        SignInTestBase.type(search.findViewById(R.id.etSearchKey), "西湖");
        search.findViewById(R.id.ivSearchBtn).performClick();
        SignInTestBase.waitFor(() -> names(search).equals(Arrays.asList("西湖")));
        assertTrue(text(search, R.id.tvSearchTip).contains("西湖"));

        row(search, 0).findViewById(R.id.flScenicOne).performClick();
        // Spot cells start the detail page for a result, so the intent is read from the for-result
        // queue.
        Intent detailIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The en_name extra carries the spot's seeded letter name.
        assertEquals("xihu", detailIntent.getStringExtra("en_name"));
        ScenicDetailActivity detail = open(ScenicDetailActivity.class, detailIntent);
        View list = detail.findViewById(R.id.phlvDetailList);
        // The detail list stays hidden until the spot's data has loaded.
        SignInTestBase.waitFor(() -> list.getVisibility() == View.VISIBLE);
        ListAdapter sections = ((android.widget.ListView) list).getAdapter();
        View info = sections.getView(0, null, (android.view.ViewGroup) list);
        assertEquals("西湖", text(info, R.id.tvScenicName));
        assertEquals("湖光山色", text(sections.getView(1, null, (android.view.ViewGroup) list), R.id.tvScenicIntro).trim());
        // With the city's weather: info, intro, traffic, weather, pictures, records.
        assertEquals(6, sections.getCount());
        View records = sections.getView(5, null, (android.view.ViewGroup) list);
        // The records section title counts the spot's 2 records.
        assertEquals("网友分享(2条)", text(records, R.id.tvItemTitle));

        records.findViewById(R.id.llItemTitle).performClick();
        ScenicRecordActivity recordList = open(ScenicRecordActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        SignInTestBase.waitFor(() -> recordList.records.size() == 2);
        // Records are listed newest first, so the second one posted comes first.
        assertEquals(Arrays.asList("苏堤春晓", "断桥残雪"), new ArrayList<String>(recordList.titles));

        // Keep it: once, then the page knows it is kept.
        detail.findViewById(R.id.tmvScenicDetailMenu).findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitForToast(StringResources.favoriteSuccess);
        assertEquals(Arrays.asList(westLake), scenic.favourites(walker, 13));
        SignInTestBase.runFor(500); // the menu takes no second tap within 400 ms
        detail.findViewById(R.id.tmvScenicDetailMenu).findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitForToast(StringResources.alreadyFavorited);
        // A second tap reports the spot as already kept and does not add it to the server list
        // again.
        assertEquals(1, scenic.favourites(walker, 13).size());
    }

    @Test
    public void aSpotsRecordsStartAgainFromTheFirstPageWhenARecordIsPostedAndStopListeningWhenClosed() throws Exception {
        // Twelve records is more than one page of 10, so a second page exists.
        for (int i = 1; i <= 12; i++) {
            scenic.addScenicRecord(lin, westLake, "西湖" + i);
        }
        startOnScenic();
        Intent sent = new Intent("com.zenvitia.recriver_drafts");
        // The number of receivers for the drafts action is taken before the record list opens, so
        // it can be compared after the list is destroyed.
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).size();
        // What the spot page's records row sends.
        ActivityController<ScenicRecordActivity> controller = Robolectric.buildActivity(ScenicRecordActivity.class,
                new Intent("com.zenvitia.deal.ScenicRecordActivity").putExtra("id", westLake)).setup();
        ScenicRecordActivity recordList = controller.get();
        // The first page holds 10 records.
        SignInTestBase.waitFor(() -> recordList.records.size() == 10);
        ((XListView) recordList.findViewById(R.id.xlvView)).footerView.performClick();
        SignInTestBase.waitFor(() -> recordList.records.size() == 12);
        // A posted record's broadcast lists the first page again.
        RuntimeEnvironment.getApplication().sendBroadcast(sent);
        // The broadcast reloads from the first page, dropping back to 10 with the newest record,
        // number 12, on top.
        SignInTestBase.waitFor(() -> recordList.records.size() == 10);
        assertEquals("西湖12", recordList.titles.get(0));
        controller.pause().stop().destroy();
        // The count returns to its earlier value, so the record list unregisters its receiver when
        // it is destroyed.
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).size());
    }

    @Test
    public void favouritesListOpensAndDeletesKeptSpots() throws Exception {
        CollectActivity collect = open(CollectActivity.class, UserSpaceTest.favouritesFromMySpace(startOnScenic()));
        ScenicLinearLayout kept = (ScenicLinearLayout) collect.findViewById(R.id.sllScenicCollect);
        // Nothing kept yet.
        SignInTestBase.runFor(1500);
        assertEquals(0, kept.items.size());

        // The spot page is opened with the same intent a cell sends, built by detailIntent.
        ScenicDetailActivity palacePage = open(ScenicDetailActivity.class, detailIntent(palace, "gugong", "故宫"));
        SignInTestBase.waitFor(() -> palacePage.findViewById(R.id.phlvDetailList).getVisibility() == View.VISIBLE);
        palacePage.findViewById(R.id.tmvScenicDetailMenu).findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitFor(() -> scenic.favourites(walker, 13).size() == 1);
        ScenicDetailActivity louvrePage = open(ScenicDetailActivity.class, detailIntent(louvre, "louvre", "卢浮宫"));
        SignInTestBase.waitFor(() -> louvrePage.findViewById(R.id.phlvDetailList).getVisibility() == View.VISIBLE);
        louvrePage.findViewById(R.id.tmvScenicDetailMenu).findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitFor(() -> scenic.favourites(walker, 13).size() == 2);

        // The refresh button: newest first; a cell opens the spot.
        collect.findViewById(R.id.tmvCollectMenu).findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitFor(() -> kept.items.size() == 2);
        // Newest first: the spot kept second is listed first.
        assertEquals(Arrays.asList("卢浮宫", "故宫"), names(kept));
        View cells = row(kept, 0);
        // Both kept spots share row 0, and the second cell holds the older one, the palace.
        cells.findViewById(R.id.flScenicTwo).performClick();
        Intent open = shadowOf(collect).getNextStartedActivityForResult().intent;
        assertEquals("gugong", open.getStringExtra("en_name"));
        // The cell's intent carries both the letter name and the id of its spot.
        assertEquals(palace, open.getStringExtra("id"));

        // Delete: asked first; cancel keeps it, confirm removes it here and on the server.
        cells.findViewById(R.id.ivStar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertEquals(2, kept.items.size());
        cells.findViewById(R.id.ivStar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDefine).performClick();
        SignInTestBase.waitFor(() -> kept.items.size() == 1);
        assertEquals("故宫", kept.items.get(0).getCategory());
        // Only the palace remains in the server's favourites for the user.
        assertEquals(Arrays.asList(palace), scenic.favourites(walker, 13));
    }

    /** The intent a spot's cell sends (ScenicAdapter). */
    private static Intent detailIntent(String id, String enName, String name) {
        Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
        // The intent carries the letter name, the display name, kind 2 and the spot id as extras.
        intent.putExtra("en_name", enName);
        intent.putExtra("gb_name", name);
        intent.putExtra("type", 2);
        intent.putExtra("id", id);
        return intent;
    }
}
