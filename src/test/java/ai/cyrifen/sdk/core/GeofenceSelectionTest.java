package ai.cyrifen.sdk.core;

import static ai.cyrifen.sdk.core.GeofenceTestSupport.await;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.deliver;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.initialiseSdk;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.location;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.startServer;
import static ai.cyrifen.sdk.core.GeofenceTestSupport.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ai.cyrifen.sdk.Cyrifen;

import com.google.android.gms.maps.model.LatLng;

import cyrifen.server.StandInServer;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 15: the geofences the app sees are those selected around the user's last location, with the
 * meta geofence around them; with more geofences than are monitored at once (100), only those near
 * the user are selected, and the selection follows the user.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceSelectionTest {

    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theGettersAnswerFromTheSelectionAroundTheLastLocation() throws Exception {
        // Besides the four in Utrecht, 110 geofences on a grid in Amsterdam, 0.007° by 0.012° apart
        server = startServer(data -> {
            JSONArray geofences = data.getJSONArray("geofences");
            for (int i = -5; i <= 5; i++) {
                for (int j = -5; j <= 4; j++) {
                    geofences.put(new JSONObject().put("id", "ams_" + i + "_" + j).put("latitude", 52.37 + i * 0.007)
                            .put("longitude", 4.89 + j * 0.012).put("radius", 50).put("type", "enter"));
                }
            }
        });
        initialiseSdk();
        assertTrue(sync());

        long now = System.currentTimeMillis();
        deliver(location(52.0907, 5.1214, now)); // at the Dom tower
        await("the selection in Utrecht", () -> !Cyrifen.getCurrentGeofences().isEmpty());
        List<CyrifenGeofence> utrecht = Cyrifen.getCurrentGeofences();
        assertEquals(Set.of("dom", "centraal", "neude", "wilhelminapark"), selected(utrecht));
        CyrifenGeofence utrechtMeta = meta(utrecht);
        assertTrue(Cyrifen.isCurrentLocationFence(utrechtMeta));
        CyrifenGeofence dom = utrecht.stream().filter(g -> g.getId().equals("dom")).findFirst().get();
        assertFalse(Cyrifen.isMetaFence(dom));
        assertFalse(Cyrifen.isCurrentLocationFence(dom));
        assertInSearchBox(utrecht);

        // An hour's drive later in Amsterdam, outside the meta geofence: the four within a kilometre
        deliver(location(52.3735, 4.8960, now + 3_600_000));
        await("the selection in Amsterdam", () -> Cyrifen.getCurrentGeofences().stream().anyMatch(g -> g.getId().startsWith("ams")));
        List<CyrifenGeofence> amsterdam = Cyrifen.getCurrentGeofences();
        assertEquals(Set.of("ams_0_0", "ams_0_1", "ams_1_0", "ams_1_1"), selected(amsterdam));
        assertTrue(Cyrifen.isCurrentLocationFence(meta(amsterdam)));
        assertTrue(Cyrifen.isMetaFence(utrechtMeta));
        assertFalse(Cyrifen.isCurrentLocationFence(utrechtMeta));
        assertInSearchBox(amsterdam);
    }

    /** The ids of the selected geofences, the meta geofence aside. */
    private static Set<String> selected(List<CyrifenGeofence> geofences) {
        Set<String> ids = new TreeSet<>();
        geofences.stream().filter(g -> !Cyrifen.isMetaFence(g)).forEach(g -> ids.add(g.getId()));
        return ids;
    }

    private static CyrifenGeofence meta(List<CyrifenGeofence> geofences) {
        List<CyrifenGeofence> metas = geofences.stream().filter(Cyrifen::isMetaFence).collect(java.util.stream.Collectors.toList());
        assertEquals(1, metas.size());
        return metas.get(0);
    }

    private static void assertInSearchBox(List<CyrifenGeofence> geofences) {
        LatLng[] box = Cyrifen.getSearchBox();
        for (CyrifenGeofence geofence : geofences) {
            assertTrue(geofence.getId(), box[0].latitude <= geofence.getLatitude() && geofence.getLatitude() <= box[1].latitude
                    && box[0].longitude <= geofence.getLongitude() && geofence.getLongitude() <= box[1].longitude);
        }
    }
}
