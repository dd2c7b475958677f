package jobs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bean.MailRecordListRes;
import bean.OpenAccount;
import bean.RedPackListRes;
import tools.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the screens rely on when an answer has no "data", a null one or an empty list. */
@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {
    static final String NO_DATA = "{\"statusCode\":\"-1\",\"message\":\"未开户\"}";

    @Test
    public void missingDataGivesNullObjectsAndEmptyLists() {
        OpenAccount status = GsonUtils.parse(NO_DATA, OpenAccount.class);
        assertEquals("-1", status.getStatusCode());
        assertEquals("未开户", status.getMessage());

        assertNull(GsonUtils.parseData(NO_DATA, MailRecordListRes.class));
        assertNull(GsonUtils.parseData("", MailRecordListRes.class));
        assertNull(GsonUtils.parseData("{\"statusCode\":\"1\",\"data\":null}", MailRecordListRes.class));
        assertNull(GsonUtils.getData(NO_DATA, "innermail", MailRecordListRes.class));
        assertTrue(GsonUtils.getListArray(NO_DATA, "recordList", RedPackListRes.class).isEmpty());
        assertTrue(GsonUtils.getListArray("{\"data\":{}}", "recordList", RedPackListRes.class).isEmpty());
    }

    @Test
    public void emptyAndFilledListsAreRead() {
        MailRecordListRes empty = GsonUtils.parseData("{\"statusCode\":\"1\",\"data\":{\"innerList\":[]}}", MailRecordListRes.class);
        assertTrue(empty.getInnerList().isEmpty());
        assertNull(empty.getNoticeList());
        assertTrue(GsonUtils.getListArray("{\"data\":{\"recordList\":[]}}", "recordList", RedPackListRes.class).isEmpty());

        List<RedPackListRes> list = GsonUtils.getListArray(
                "{\"data\":{\"recordList\":[{\"id\":\"1\"},{\"id\":\"2\",\"packageMoney\":\"5.50\"}]}}", "recordList", RedPackListRes.class);
        assertEquals(2, list.size());
        assertEquals("5.50", list.get(1).getPackageMoney());
    }
}
