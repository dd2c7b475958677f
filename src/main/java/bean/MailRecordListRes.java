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

	public void setInnerList(List<InnerList> innerList) {
		this.innerList = innerList;
	}

	public List<NoticeList> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(List<NoticeList> noticeList) {
		this.noticeList = noticeList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public static class InnerList {
		private Message message;
		private String sendtime;

		public Message getMessage() {
			return message;
		}

		public void setMessage(Message message) {
			this.message = message;
		}

		public String getSendtime() {
			return sendtime;
		}

		public void setSendtime(String sendtime) {
			this.sendtime = sendtime;
		}
	}

	public static class Message {
		private String id;
		private String title;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	public static class NoticeList {
		private String id;
		private String title;
		private String createTime;
		private String content;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
