/*
 * Checks that GsonUtils gives null objects and empty lists, rather than throwing, for answers that
 * have no data, a null data value, an empty data object or data of the wrong shape. These are the
 * cases the screens depend on.
 */
package jobs;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bean.MailRecordListRes;
import bean.RedPackListRes;
import tools.GsonUtils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the screens rely on when an answer has no "data", a null one, an empty list or one of another shape. */
@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {
    /**
     * An answer carrying only a status and a message, with no data key.
     */
    static final String NO_DATA = "{\"statusCode\":\"-1\",\"message\":\"未开户\"}";

    @Test
    public void missingDataGivesNullObjectsAndEmptyLists() {
        assertNull(GsonUtils.parseData(NO_DATA, MailRecordListRes.class));
        assertNull(GsonUtils.parseData("{\"statusCode\":\"1\",\"data\":null}", MailRecordListRes.class));
        assertNull(GsonUtils.getData(NO_DATA, "innermail", MailRecordListRes.class));
        assertTrue(GsonUtils.getListArray(NO_DATA, "recordList", RedPackListRes.class).isEmpty());
        assertTrue(GsonUtils.getListArray("{\"data\":{}}", "recordList", RedPackListRes.class).isEmpty());
        // data given as a string instead of an object still yields null.
        assertNull(GsonUtils.parseData("{\"data\":\"none\"}", MailRecordListRes.class));
        // List entries that are strings instead of objects give an empty list, not a partly filled
        // one.
        assertTrue(GsonUtils.getListArray("{\"data\":{\"recordList\":[\"none\"]}}", "recordList", RedPackListRes.class).isEmpty());
    }
}
