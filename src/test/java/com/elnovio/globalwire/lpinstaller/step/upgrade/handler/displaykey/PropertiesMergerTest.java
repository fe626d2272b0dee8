/*
 * Unit tests of PropertiesMerger's three-way merge, taking base, current (customer) and incoming
 * (pack) properties in that order. They check which one-sided changes are taken, how each
 * ResolveAction settles conflicts in the aligned old and new properties, which ThreeWayDiffResult
 * set each key lands in, the MergeAction of each step, and key matching that ignores case. Private
 * helpers flatten results into lists so assertEquals also compares order.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnovio.globalwire.lpinstaller.change.MergeAction;
import com.elnovio.globalwire.lpinstaller.change.MergeChangeStep;
import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey.resolve.ResolveAction;
import com.elnovio.globalwire.lpinstaller.utils.properties.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PropertiesMergerTest {

    @Test
    void changesMadeOnOneSideAreTaken() throws Exception {
        // MANUAL affects only conflicts, and this input has none.
        PropertiesMerger merger = new PropertiesMerger(ResolveAction.MANUAL);

        // Example: cEdit is 1 in base, 2 in current and 1 in incoming, so the customer's 2 is
        // taken; pDel is missing from incoming, so it is dropped.
        List<MergeAction> actions = actions(merger.merge(
                props("same=1\ncEdit=1\ncDel=1\npEdit=1\npDel=1"),
                props("same=1\ncEdit=2\npEdit=1\npDel=1\ncAdd=1"),
                props("same=1\ncEdit=1\ncDel=1\npEdit=2\npAdd=1")).getSteps());

        Properties expected = props("same=1\ncEdit=2\npEdit=2\ncAdd=1\npAdd=1");
        // With no conflicts, both aligned sets hold the same merged result.
        assertEquals(expected, merger.getAlignedOldProperties());
        assertEquals(expected, merger.getAlignedNewProperties());
        // Six changed keys give six steps, and "same" gives none.
        assertEquals(List.of(MergeAction.OVERWRITE_BY_CUSTOMER, MergeAction.OVERWRITE_BY_ELNOVIO,
                MergeAction.DELETE_BY_ELNOVIO, MergeAction.ADD_BY_CUSTOMER, MergeAction.DELETE_BY_CUSTOMER,
                MergeAction.ADD_BY_ELNOVIO), actions);
    }

    @Test
    void conflictsGoByTheResolveAction() throws Exception {
        // Four conflict kinds: edit changed by both, customerEdit kept by the customer but dropped
        // by the pack, packEdit the reverse, add added by both with different values.
        Properties base = props("edit=b\ncustomerEdit=b\npackEdit=b");
        Properties current = props("edit=c\ncustomerEdit=c\nadd=c");
        Properties incoming = props("edit=n\npackEdit=n\nadd=n");
        PropertiesMerger merger = new PropertiesMerger(ResolveAction.CUSTOMER);

        merger.merge(base, current, incoming);
        // CUSTOMER settles every conflict toward current, so packEdit is dropped and both sets
        // equal current.
        assertEquals(current, merger.getAlignedOldProperties());
        assertEquals(current, merger.getAlignedNewProperties());
        assertEquals(ThreeWayDiffResult.BOTH_EDIT, resultOf(merger, "edit"));
        assertEquals(ThreeWayDiffResult.CUSTOMER_EDIT_ELNOVIO_DELETE, resultOf(merger, "customerEdit"));
        assertEquals(ThreeWayDiffResult.CUSTOMER_DELETE_ELNOVIO_EDIT, resultOf(merger, "packEdit"));
        assertEquals(ThreeWayDiffResult.BOTH_ADD, resultOf(merger, "add"));

        // The same merger is reused; setResolvers swaps the action and the next merge recomputes
        // everything.
        merger.setResolvers(ResolveAction.ELNOVIO);
        merger.merge(base, current, incoming);
        // Here the pack side wins every conflict, so both sets equal incoming.
        assertEquals(incoming, merger.getAlignedOldProperties());
        assertEquals(incoming, merger.getAlignedNewProperties());

        merger.setResolvers(ResolveAction.MANUAL);
        // MANUAL keeps each side's own values apart: old holds current and new holds incoming, and
        // each of the four conflicts gets a NO_ACTION step.
        List<MergeAction> actions = actions(merger.merge(base, current, incoming).getSteps());
        assertEquals(current, merger.getAlignedOldProperties());
        assertEquals(incoming, merger.getAlignedNewProperties());
        // customerEdit appears only on the old side and packEdit only on the new side, in the
        // order asserted.
        assertEquals(List.of("edit", "customerEdit", "add"),
                keys(merger.getAlignedOldProperties()));
        assertEquals(List.of("edit", "add", "packEdit"), keys(merger.getAlignedNewProperties()));
        assertEquals(List.of(MergeAction.NO_ACTION, MergeAction.NO_ACTION, MergeAction.NO_ACTION,
                MergeAction.NO_ACTION), actions);
    }

    @Test
    void keysMatchIgnoringCase() throws Exception {
        PropertiesMerger merger = new PropertiesMerger(ResolveAction.CUSTOMER);

        // Title, TITLE and title count as one key, and only the pack changed its value.
        merger.merge(props("Title=old"), props("TITLE=old"), props("title=new"));

        // The current side's spelling TITLE is kept, with the pack's value.
        assertEquals(props("TITLE=new"), merger.getAlignedOldProperties());
        assertEquals(ThreeWayDiffResult.ELNOVIO_EDIT_ONLY, resultOf(merger, "Title"));
    }

    private static Properties props(String text) throws Exception {
        return PropertiesUtils.loadProperties(text);
    }

    /**
     * Returns the first result set that holds the key under any casing, or null if no set does.
     */
    private static ThreeWayDiffResult resultOf(PropertiesMerger merger, String key) {
        for (ThreeWayDiffResult result : ThreeWayDiffResult.values()) {
            if (merger.getResultSets().get(result).contains(new CaseInsensitiveStringDelegate(key))) {
                return result;
            }
        }
        return null;
    }

    /**
     * Collects keys in the Properties object's own iteration order.
     */
    private static List<Object> keys(Properties properties) {
        List<Object> keys = new ArrayList<>();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    /**
     * Maps steps to their actions so a test can compare the whole sequence at once.
     */
    private static List<MergeAction> actions(List<MergeChangeStep> steps) {
        List<MergeAction> actions = new ArrayList<>();
        for (MergeChangeStep step : steps) {
            actions.add(step.getAction());
        }
        return actions;
    }
}
