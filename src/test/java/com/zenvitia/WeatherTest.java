/*
 * Drives a scenic spot's weather screen end to end against the stub server. Setup starts the app
 * and keeps its controller, and each test adds a spot and sets forecasts through ScenicEndpoints.
 * weatherOf then opens the spot's detail page, clicks the weather row and builds WeatherActivity
 * from the intent that click started. Every controller built is kept in opened, so teardown can
 * take each one down in build order. One test checks the fields drawn for a forecast and that a
 * changed forecast shows on the next visit; the other checks that a city with no forecast gives
 * the request-error toast and leaves the weather text empty.
 */
package com.zenvitia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.constants.StringResources;
import com.zenvitia.deal.ScenicDetailActivity;
import com.zenvitia.deal.WeatherActivity;
import com.zenvitia.stubserver.ScenicEndpoints;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A scenic spot's weather: WeatherActivity from the spot's page, its forecast from the weather service's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends SignInTestBase {
    /**
     * Bound to the shared stub server in start, so it is only usable once setup has run.
     */
    private ScenicEndpoints scenic;
    /**
     * Every controller a test built, the app first; stop takes each one down so no activity
     * outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void start() throws Exception {
        scenic = ScenicEndpoints.of(server);
        // The spot's page is reached from the started app, which sets what its lists draw with.
        opened.add(launchApp());
    }

    @After
    public void stop() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Fails unless the manifest resolves the intent to exactly the expected class, so a wrong
     * action fails here instead of building a screen the app would never start; setup runs the
     * full create-to-resume cycle.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The spot's page as a list cell opens it, then its weather row. */
    private WeatherActivity weatherOf(String id, String enName) throws Exception {
        // An action-only intent, resolved by the manifest the way a list cell's intent would be.
        Intent intent = new Intent("com.zenvitia.deal.ScenicDetailActivity");
        intent.putExtra("en_name", enName);
        intent.putExtra("type", 2);
        intent.putExtra("id", id);
        ScenicDetailActivity detail = open(ScenicDetailActivity.class, intent);
        ListView list = (ListView) detail.findViewById(R.id.phlvDetailList);
        // The list stays hidden until the spot's details arrive, so rows are only asked for after
        // it turns visible.
        SignInTestBase.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // Row 3 is taken as the weather row and its title is checked next; a null convertView
        // makes the adapter build a fresh row.
        View weatherRow = list.getAdapter().getView(3, null, (ViewGroup) list);
        assertEquals("天气预报", text(weatherRow, R.id.tvItemTitle));
        weatherRow.findViewById(R.id.llItemTitle).performClick();
        // The row starts the weather screen for a result, so its intent is read with
        // getNextStartedActivityForResult.
        return open(WeatherActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheForecastOfTheSpotsCity() throws Exception {
        String id = scenic.addScenic("西湖", "xihu", "杭州", 2, 20, 120.15, 30.25, "湖");
        // The arrays run day by day: index 0 fills the top fields (max 25, min shown as "/18℃"),
        // index 1 fills the *2 fields as "22/15℃", and index 5 fills tvTemp6 as "29/21℃".
        scenic.setForecast("101210101", "杭州", new String[] { "晴转多云", "小雨", "阴", "多云", "雷阵雨", "晴" },
                new int[] { 25, 22, 20, 23, 27, 29 }, new int[] { 18, 15, 14, 16, 20, 21 });
        WeatherActivity weather = weatherOf(id, "xihu");
        // The forecast loads asynchronously, so the assertions wait until the weather text is
        // non-empty.
        SignInTestBase.waitFor(() -> text(weather, R.id.tvWeather).length() > 0);
        assertEquals("杭州", text(weather, R.id.tvCity));
        assertEquals("晴转多云", text(weather, R.id.tvWeather));
        assertEquals("25", text(weather, R.id.tvMaxTemp));
        assertEquals("/18℃", text(weather, R.id.tvMinTemp));
        assertEquals("旅游等级：适宜", text(weather, R.id.tvTour));
        assertEquals("温馨提示：舒适，建议着长袖衬衫、单裤", text(weather, R.id.tvTip));
        assertEquals("小雨", text(weather, R.id.tvWeather2));
        assertEquals("22/15℃", text(weather, R.id.tvTemp2));
        assertEquals("29/21℃", text(weather, R.id.tvTemp6));
        // The day-two icon is checked through the resource id Robolectric records for the
        // drawable.
        assertEquals(R.drawable.weather_16, shadowOf(((android.widget.ImageView) weather.findViewById(R.id.ivWeatherIco2)).getDrawable()).getCreatedFromResId());

        // A new forecast is what the next visit shows.
        scenic.setForecast("101210101", "杭州", new String[] { "大雪", "晴", "晴", "晴", "晴", "晴" },
                new int[] { 2, 5, 6, 7, 8, 9 }, new int[] { -5, -3, -2, -1, 0, 1 });
        // A second visit builds new detail and weather screens, which also go into opened for
        // teardown.
        WeatherActivity again = weatherOf(id, "xihu");
        SignInTestBase.waitFor(() -> text(again, R.id.tvWeather).length() > 0);
        assertEquals("大雪", text(again, R.id.tvWeather));
        assertEquals("旅游等级：不适宜", text(again, R.id.tvTour));
        // A negative low keeps its sign after the slash.
        assertEquals("/-5℃", text(again, R.id.tvMinTemp));
    }

    @Test
    public void aCityWithoutAForecastIsAnError() throws Exception {
        String id = scenic.addScenic("中山陵", "zhongshanling", "南京", 2, 22, 118.85, 32.06, "陵");
        WeatherActivity weather = weatherOf(id, "zhongshanling");
        // cityId is already set even though no forecast exists for this city.
        assertEquals("101190101", weather.cityId);
        SignInTestBase.waitForToast(StringResources.requestErrorTip);
        // After the failed request the weather text stays empty.
        assertEquals("", text(weather, R.id.tvWeather));
    }
}
