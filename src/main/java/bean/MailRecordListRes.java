/*
 * Models the mail screen's answer. Each InnerList pairs a Message (id and title) with its send
 * time. Each NoticeList carries a notice with its text inline, and the top-level content holds one
 * mail's body.
 */
package bean;

import java.util.List;

/**
 * Mail (innerList) and notice (noticeList) lists; content is the text of one mail.
 */
public class MailRecordListRes {
	private List<InnerList> innerList;
	private List<NoticeList> noticeList;
	private String content;

	public List<InnerList> getInnerList() {
		return innerList;
	}

	public List<NoticeList> getNoticeList() {
		return noticeList;
	}

	public String getContent() {
		return content;
	}

	public static class InnerList {
		private Message message;
		private String sendtime;

		public Message getMessage() {
			return message;
		}

		public String getSendtime() {
			return sendtime;
		}
	}

	/**
	 * Only id and title are kept here; the mail's text arrives in the outer content field.
	 */
	public static class Message {
		private String id;
		private String title;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}

	/**
	 * Unlike InnerList, a notice keeps id, title, time and content at one level, with no nested
	 * Message.
	 */
	public static class NoticeList {
		private String id;
		private String title;
		private String createTime;
		private String content;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getContent() {
			return content;
		}
	}
}
