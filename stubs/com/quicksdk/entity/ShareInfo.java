// Stand-in for QuickSDK's share entity (the SDK is not served): it holds what its setters get.
package com.quicksdk.entity;

/**
 * Setters store values unchanged; content, imgUrl and extenal lack getters, so cannot be read back
 * here.
 */
public class ShareInfo {
	private String title;
	private String content;
	private String imgPath;
	private String imgUrl;
	private String url;
	private String type;
	private String shareTo;
	private String extenal;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public void setContent(String content) { this.content = content; }
	public String getImgPath() { return imgPath; }
	public void setImgPath(String imgPath) { this.imgPath = imgPath; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getShareTo() { return shareTo; }
	public void setShareTo(String shareTo) { this.shareTo = shareTo; }
	public void setExtenal(String extenal) { this.extenal = extenal; }
}
