/*
 * Exercises the route screens of the main activity and the detail, agency and favourites
 * activities against stub route endpoints on the shared server. Before each test, a user, one
 * agency and three routes of types 1, 2 and 3 are seeded, each route with its days. Each test then
 * starts the app signed in on the route page chosen from the left menu. The tab helper polls until
 * a list is visible and holds an exact count. The row helper builds a row straight from the list
 * adapter, and slide idles the main looper through the tab indicator's animation. After each test
 * the main activity is closed and process state is reset, so seeded data and sign-in do not leak
 * into the next test.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calridor.AppResources;
import com.calridor.ui.XListView;
import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.AgenciesActivity;
import com.zenvitia.deal.CollectActivity;
import com.zenvitia.deal.RouteDetailActivity;
import com.zenvitia.stubserver.RouteEndpoints;
import com.zenvitia.stubserver.ScenicEndpoints;
import com.zenvitia.ui.RouteLinearLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Travel routes (showView(5)): the lists by type, hot and search, a route's page, its agency and favourites. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends SignInTestBase {
    /**
     * Stub endpoints bound to the shared server, used to seed routes and to change a route's sale
     * date mid-test.
     */
    private RouteEndpoints routes;
    /**
     * Kept in a field so stop can close the activity whichever test opened it.
     */
    private ActivityController<ThreesAndFours> main;
    /**
     * Ids the stub server returned for the seeded user, agency and routes, compared later with
     * favourites lists and intent extras.
     */
    private String walker, agency, nanao, guilin, phuket;

    @Before
    public void start() throws Exception {
        routes = RouteEndpoints.of(server);
        // Storage is mounted and a new process is simulated before seeding, so each test starts
        // from the same app state.
        AppStartTest.mountStorage();
        AppStartTest.newProcess();
        walker = server.addUser("walker", "secret1", "walker@example.com", "1");
        agency = routes.addAgency("潮旅国旅", "0754-8888", "汕头市金平区", "<b>老牌</b>旅行社");
        // The number after the agency is the route type that picks its tab: 1 around, 2 domestic,
        // 3 international, as the first test asserts.
        nanao = routes.addRoute(agency, 1, "南澳岛两日游", "680", new String[] { "南澳岛", "青澳湾" }, new String[] { "海岛" });
        routes.addDay(nanao, "汕头—南澳岛", "海景酒店", "上午出发", "南澳岛");
        // The second day has an empty hotel, so a day without lodging is part of the data the
        // detail page must render.
        routes.addDay(nanao, "青澳湾—汕头", "", "下午返回", "青澳湾");
        guilin = routes.addRoute(agency, 2, "桂林山水三日游", "1280", new String[] { "漓江", "阳朔" }, new String[] { "山水" });
        routes.addDay(guilin, "桂林—阳朔", "西街客栈", "漓江竹筏", "漓江", "阳朔");
        phuket = routes.addRoute(agency, 3, "普吉岛五日游", "3999", new String[] { "芭东海滩" }, new String[] { "海岛" });
        routes.addDay(phuket, "汕头—普吉", "海滩酒店", "晚上到达", "芭东海滩");
    }

    @After
    public void stop() {
        closeApp(main);
        // newProcess runs again after closing, so the next test does not inherit this one's
        // process-wide state.
        AppStartTest.newProcess();
    }

    /** The app started by walker, who signed in before, on the route page chosen in the left menu. */
    private ThreesAndFours startOnRoutes() throws Exception {
        // commit writes the guide_mark flag synchronously, so it is already stored when
        // launchSignedIn starts the app.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_mark", 0).edit().putInt("guide_skip", 1).commit();
        main = launchSignedIn("walker", "secret1");
        ThreesAndFours activity = main.get();
        activity.findViewById(R.id.llLeftMenuRoute).performClick();
        // The route page loads its first tab after the menu click; 500 ms lets that request start
        // and answer.
        SignInTestBase.runFor(500);
        return activity;
    }

    /** A tab's list once its first page is in. */
    private static RouteLinearLayout tab(Activity activity, int id, int count) throws InterruptedException {
        RouteLinearLayout list = (RouteLinearLayout) activity.findViewById(id);
        // routes is null until the first page arrives, so it is checked before its size; the exact
        // count also rejects a partly filled list.
        SignInTestBase.waitFor(() -> list.getVisibility() == View.VISIBLE && list.routes != null && list.routes.size() == count);
        return list;
    }

    private static View row(RouteLinearLayout list, int position) {
        XListView view = (XListView) list.findViewById(R.id.xlvView);
        // The adapter's positions include header rows, so the header count is added; position 0 is
        // the first route. A null convertView builds a fresh row whose click listeners are the
        // adapter's own.
        return view.getAdapter().getView(view.getHeaderViewsCount() + position, null, view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets the tab indicator's slide run to its end. */
    private static void slide() {
        // Idling 400 ms of main-looper time runs the indicator animation to its end, so the newly
        // chosen tab is shown before its list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // 300 ms lets the new activity's first request go out before the caller starts polling.
        SignInTestBase.runFor(300);
        return activity;
    }

    @Test
    public void routesByTypeHotAndSearch() throws Exception {
        ThreesAndFours activity = startOnRoutes();
        // The first tab: routes around (type 1), with their spots, agency and themes.
        RouteLinearLayout around = tab(activity, R.id.sllRouteAround, 1);
        View first = row(around, 0);
        assertEquals("南澳岛两日游", text(first, R.id.tvName));
        // The price is shown with the currency sign in front of the seeded "680".
        assertEquals("￥680", text(first, R.id.tvPrice));
        // endsWith is used because each label's text carries a prefix before the value.
        assertTrue(text(first, R.id.tvScenic).endsWith("南澳岛→青澳湾"));
        assertTrue(text(first, R.id.tvAgencies).endsWith("潮旅国旅"));
        assertTrue(text(first, R.id.tvTheme).endsWith("海岛"));

        activity.findViewById(R.id.tvDomestic).performClick();
        slide();
        RouteLinearLayout domestic = tab(activity, R.id.sllRouteDomestic, 1);
        // Choosing another tab hides the previous list rather than leaving both visible.
        assertEquals(View.GONE, around.getVisibility());
        assertEquals("桂林山水三日游", domestic.routes.get(0).getDestination());
        activity.findViewById(R.id.tvInternation).performClick();
        slide();
        assertEquals("普吉岛五日游", tab(activity, R.id.sllRouteInternation, 1).routes.get(0).getDestination());

        // Search without a key: the hot routes.
        activity.findViewById(R.id.tvSearch).performClick();
        slide();
        // With no key the search tab lists the hot routes, here all 3 seeded routes.
        RouteLinearLayout search = tab(activity, R.id.sllRouteSearch, 3);
        assertEquals(StringResources.recommendedRoutes, text(search, R.id.tvSearchTip));
        // The three fit one page, so the list's footer offers no more.
        View more = ((XListView) search.findViewById(R.id.xlvView)).footerView.findViewById(AppResources.Id.footerContent);
        // A footer content height of 0 means the load-more footer is collapsed.
        assertEquals(0, more.getLayoutParams().height);

        // A key: the routes that pass it, counted in the tip.
        SignInTestBase.type(search.findViewById(R.id.etSearchKey), "漓江");
        search.findViewById(R.id.ivSearchBtn).performClick();
        // The count and the tip are both waited for, so the tip left over from the hot list is not
        // read by mistake.
        SignInTestBase.waitFor(() -> search.routes.size() == 1 && text(search, R.id.tvSearchTip).contains("漓江"));
        assertEquals("桂林山水三日游", search.routes.get(0).getDestination());
        assertEquals("以下共1为“漓江”的相关线路", text(search, R.id.tvSearchTip));

        // Only blanks: the app asks for a word and keeps the list.
        SignInTestBase.type(search.findViewById(R.id.etSearchKey), "   ");
        search.findViewById(R.id.ivSearchBtn).performClick();
        SignInTestBase.waitForToast(StringResources.enterSearchTermRoutes);
        // A blanks-only key is refused like an empty one, and the list keeps the 1 result of the
        // previous search.
        assertEquals(1, search.routes.size());
    }

    @Test
    public void aRouteItsValidityAndItsAgency() throws Exception {
        ThreesAndFours activity = startOnRoutes();
        RouteLinearLayout around = tab(activity, R.id.sllRouteAround, 1);
        row(around, 0).findViewById(R.id.llRouteItemMain).performClick();
        // The row click is expected to start the detail page by its action string, not by class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenvitia.deal.RouteDetailActivity", intent.getAction());
        RouteDetailActivity detail = open(RouteDetailActivity.class, intent);
        ListView list = (ListView) detail.findViewById(R.id.phlvDetailList);
        // The detail list has no adapter until the route has loaded.
        SignInTestBase.waitFor(() -> list.getAdapter() != null);
        View info = list.getAdapter().getView(0, null, list);
        assertEquals("南澳岛两日游", text(info, R.id.tvRouteName));
        assertEquals("￥680", text(info, R.id.tvRoutePrice));
        // Sold for ever: no expiry notice.
        assertTrue(SignInTestBase.toastText() == null || !SignInTestBase.toastText().equals(StringResources.routeExpired));
        View agencyRow = list.getAdapter().getView(1, null, list);
        assertEquals("潮旅国旅", text(agencyRow, R.id.tvRouteAgenciesName));
        // Section 3 holds the day plan, and its inner list has the 2 days seeded for that route.
        View days = list.getAdapter().getView(3, null, list);
        ListView dayList = (ListView) days.findViewById(R.id.lvRouteRefer);
        assertEquals(2, dayList.getAdapter().getCount());
        assertEquals("汕头—南澳岛", text(dayList.getAdapter().getView(0, null, dayList), R.id.tvRouteTitle));

        // The agency's page: its address and its routes.
        agencyRow.findViewById(R.id.llRouteAgencies).performClick();
        Intent toAgency = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.zenvitia.deal.AgenciesActivity", toAgency.getAction());
        AgenciesActivity agencies = open(AgenciesActivity.class, toAgency);
        // Waits for the agency and all 3 of its routes, since they may arrive separately.
        SignInTestBase.waitFor(() -> agencies.agency != null && agencies.routes.size() == 3);
        ListView agencyList = (ListView) agencies.findViewById(R.id.phlvDetailList);
        View card = agencyList.getAdapter().getView(0, null, agencyList);
        assertEquals("潮旅国旅", text(card, R.id.tvAgenciesName));
        assertEquals("地址：汕头市金平区", text(card, R.id.tvAgenciesAddress));
        assertEquals(Arrays.asList("南澳岛两日游", "桂林山水三日游", "普吉岛五日游"),
                Arrays.asList(agencies.routes.get(0).getDestination(), agencies.routes.get(1).getDestination(),
                        agencies.routes.get(2).getDestination()));

        // A route no longer sold: the app says so and shows no price.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        routes.sellUntil(guilin, yesterday);
        RouteDetailActivity expired = open(RouteDetailActivity.class,
                new Intent("com.zenvitia.deal.RouteDetailActivity").putExtra("id", guilin));
        SignInTestBase.waitForToast(StringResources.routeExpired);
        ListView expiredList = (ListView) expired.findViewById(R.id.phlvDetailList);
        SignInTestBase.waitFor(() -> expiredList.getAdapter() != null);
        // For an expired route the price view shows the expired word instead of a price.
        assertEquals("过期", text(expiredList.getAdapter().getView(0, null, expiredList), R.id.tvRoutePrice));

        // A route the server doesn't know.
        open(RouteDetailActivity.class, new Intent("com.zenvitia.deal.RouteDetailActivity").putExtra("id", "999"));
        SignInTestBase.waitForToast(StringResources.loadRouteInfoFailed);
    }

    @Test
    public void keepingRoutesAndTheFavouritesList() throws Exception {
        ThreesAndFours activity = startOnRoutes();
        ScenicEndpoints favourites = ScenicEndpoints.of(server);
        row(tab(activity, R.id.sllRouteAround, 1), 0).findViewById(R.id.llRouteItemMain).performClick();
        RouteDetailActivity detail = open(RouteDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        SignInTestBase.waitFor(() -> ((ListView) detail.findViewById(R.id.phlvDetailList)).getAdapter() != null);
        // Keep it: once, then the page knows it is kept.
        detail.topMenu.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitForToast(StringResources.favoriteSuccess);
        // After one add, the server's list for the user must hold only the first route.
        assertEquals(Arrays.asList(nanao), favourites.favourites(walker, 12));
        // (The top menu takes no second click within 400 ms.)
        SignInTestBase.runFor(450);
        detail.topMenu.findViewById(R.id.llRightButton).performClick();
        SignInTestBase.waitForToast(StringResources.alreadyFavorited);
        RouteDetailActivity second = open(RouteDetailActivity.class,
                new Intent("com.zenvitia.deal.RouteDetailActivity").putExtra("id", guilin));
        SignInTestBase.waitFor(() -> ((ListView) second.findViewById(R.id.phlvDetailList)).getAdapter() != null);
        second.topMenu.findViewById(R.id.llRightButton).performClick();
        // The second route's add is confirmed on the server before the favourites screen is
        // opened.
        SignInTestBase.waitFor(() -> favourites.favourites(walker, 12).size() == 2);

        // My space's favourites, their route tab: newest first, each with its star; a row opens the route.
        CollectActivity collect = open(CollectActivity.class, UserSpaceTest.favouritesFromMySpace(activity));
        collect.findViewById(R.id.tvRoute).performClick();
        slide();
        RouteLinearLayout kept = tab(collect, R.id.sllRouteCollect, 2);
        // The newest favourite comes first, so the route kept second heads the list.
        assertEquals(Arrays.asList("桂林山水三日游", "南澳岛两日游"),
                Arrays.asList(kept.routes.get(0).getDestination(), kept.routes.get(1).getDestination()));
        View first = row(kept, 0);
        assertTrue(text(first, R.id.tvAgencies).endsWith("潮旅国旅"));
        first.findViewById(R.id.llRouteItemMain).performClick();
        // A row click passes the route's id in the "id" extra.
        assertEquals(guilin, shadowOf(collect).getNextStartedActivity().getStringExtra("id"));

        // Delete: asked first; cancel keeps it, confirm removes it here and on the server.
        first.findViewById(R.id.ivStar).performClick();
        // Cancelling the confirmation dialog must leave both rows in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertEquals(2, kept.routes.size());
        first.findViewById(R.id.ivStar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDefine).performClick();
        // Confirming removes the row asynchronously, so the count is polled.
        SignInTestBase.waitFor(() -> kept.routes.size() == 1);
        assertEquals("南澳岛两日游", kept.routes.get(0).getDestination());
        // The server must also have dropped the deleted route, keeping only the first one.
        assertEquals(Arrays.asList(nanao), favourites.favourites(walker, 12));
    }
}
