/*
 * Checks the Router's URL patterns. Segments that start with a colon capture values by name, and
 * leading or trailing slashes do not change the match. A URL with too few or too many segments, or
 * a different first segment, is not a route, and asking for an unmapped URL throws
 * RouteNotFoundException.
 */
package us.elrotro.conferenceapp2.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class RouterTest {

    @Test
    public void menuActionsReachTheModuleRoutes() {
        Router router = new Router();
        // The callback does nothing, because only the matching is tested.
        Router.RouterCallback callback = new Router.RouterCallback() {
            @Override
            public void run(Map<String, String> params) {
            }
        };
        router.map("timetables/:moduleType/:action_id/", callback);
        router.map("timetables/:moduleType/", callback);

        // "timetables/12" has one segment after the prefix, so it matches the one-parameter route
        // and captures only moduleType.
        assertEquals("{moduleType=12}", router.paramsForUrl("timetables/12").openParams.toString());
        Map<String, String> params = router.paramsForUrl("/timetables/12/34/").openParams;
        assertEquals("12", params.get("moduleType"));
        assertEquals("34", params.get("action_id"));

        assertFalse(router.isInRoutes("speakers/12"));
        assertFalse(router.isInRoutes("timetables"));
        assertFalse(router.isInRoutes("timetables/12/34/56"));
        assertTrue(router.isInRoutes("timetables/12/"));
    }

    @Test(expected = Router.RouteNotFoundException.class)
    public void anUnknownActionIsNotFound() {
        new Router().paramsForUrl("timetables/12");
    }
}
