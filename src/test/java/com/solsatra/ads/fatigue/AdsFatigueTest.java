package com.solsatra.ads.fatigue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.util.RmsStorage;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CRM rules (2.15): CrmManager reads the JSON rules, a game event is offered to every rule, and the
 * next tick hands out the actions that passed their pointcut, fatigue group, frequency limit and
 * priority group.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFatigueTest {

    private final CrmManager crm = CrmManager.getInstance();

    @Before
    public void clean() throws Exception {
        GDCUtil.setContext(RuntimeEnvironment.getApplication());
        crm.reset();
        RmsStorage.deleteRecordStore("CRMActionData");
        RmsStorage.deleteRecordStore("CRMPopup");
    }

    /** One show_ad rule named id, with extra JSON members. */
    private static String rule(String id, String extra) {
        return "{\"id\":\"" + id + "\",\"type\":\"show_ad\",\"frequency\":1.0," + extra
                + ",\"pointcuts\":[{\"name\":\"enter_section\",\"conditions\":[\"section == Menu\"],"
                + "\"action_args\":{\"ads_location\":\"enter_section_Menu\"}}]}";
    }

    private void load(String groups, String... rules) {
        String config = "{" + groups + "\"pointcut_actions\":[" + String.join(",", rules) + "]}";
        assertEquals(0, crm.loadConfig(config, false));
    }

    /** Offers enter_section to the rules, ticks, and gives the ids of the actions handed out. */
    private String fire(String section) throws Exception {
        assertEquals(0, crm.trigger("enter_section", new JSONObject().put("section", section)));
        crm.tick(1L);
        StringBuilder ids = new StringBuilder();
        for (Object o : crm.pendingEvents) {
            Pair p = (Pair) o;
            assertEquals(21, ((Integer) p.first).intValue());
            ids.append(((JSONObject) p.second).getString("id")).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void fatigueGroupAllowsOneImpressionPerInterval() throws Exception {
        load("\"fatigue_groups\":[{\"name\":\"fg\",\"limit\":[{\"max\":1,\"interval\":3600}]}],",
                rule("inter", "\"fatigue_group\":\"fg\""));
        assertEquals("inter", fire("Menu"));
        assertEquals("", fire("Menu"));
    }

    @Test
    public void ruleLimitThrottlesWithoutGroup() throws Exception {
        load("", rule("inter", "\"limit\":[{\"max\":2,\"interval\":3600}]"));
        assertEquals("inter", fire("Menu"));
        assertEquals("inter", fire("Menu"));
        assertEquals("", fire("Menu"));
    }

    @Test
    public void pointcutConditionsSelectTheSection() throws Exception {
        load("", rule("inter", "\"priority\":0"));
        assertEquals("", fire("Shop"));
        assertEquals("inter", fire("Menu"));
    }

    @Test
    public void lowerPriorityNumberWinsItsPriorityGroup() throws Exception {
        load("", rule("late", "\"priority\":5"), rule("early", "\"priority\":2"),
                rule("free", "\"priority_group\":\"no_prio_group\",\"priority\":9"));
        assertEquals("early free", fire("Menu"));
    }

    @Test
    public void savedImpressionsSurviveReload() throws Exception {
        String groups = "\"fatigue_groups\":[{\"name\":\"fg\",\"limit\":[{\"max\":1,\"interval\":3600}]}],";
        load(groups, rule("inter", "\"fatigue_group\":\"fg\""));
        assertEquals("inter", fire("Menu"));
        crm.reset();
        assertFalse(crm.isInitialized());
        load(groups, rule("inter", "\"fatigue_group\":\"fg\""));
        assertEquals("", fire("Menu"));
    }

    @Test
    public void ruleWithoutPointcutsTakesNoEvent() throws Exception {
        load("", "{\"id\":\"inter\",\"type\":\"show_ad\",\"frequency\":1.0}");
        assertEquals("", fire("Menu"));
    }

    @Test
    public void ruleWithoutIdRejectsTheConfig() {
        String config = "{\"pointcut_actions\":[{\"type\":\"show_ad\",\"frequency\":1.0}]}";
        assertEquals(-34, crm.loadConfig(config, false));
        assertFalse(crm.isInitialized());
        assertEquals(-47, crm.trigger("enter_section", new JSONObject()));
    }
}
