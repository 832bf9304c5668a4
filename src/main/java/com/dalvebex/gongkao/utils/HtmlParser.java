/*
 * Turns question HTML into displayable HTML. Image placeholders written as HTML comments with a
 * size and a file name are found with the match pattern, split out and rebuilt as img tags on
 * imagePrefixUrl. Small helpers strip line breaks, comment markers and inline paragraph tags.
 * imagePrefixUrl is shared static state that updateImagePrefix replaces asynchronously, so tags
 * built before the reply keep the old prefix.
 */
package com.dalvebex.gongkao.utils;

import com.dalvebex.gongkao.background.api.IRequestClient;
import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlParser {

	/**
	 * Group 1 holds the width digits, group 2 the height digits and group 3 a file name of word
	 * characters and dots; both sizes may be empty and the x is optional. Example: <!--[img
	 * size=200x100]a.png--> gives 200, 100 and a.png.
	 */
	public static String match = "<!\\-\\-\\[img size=([0-9]{0,})x{0,1}([0-9]{0,})\\]([\\w\\.]+)\\S{0,}\\-\\->";
	public static String match2 = "\\[img style=\"(.*?)\" size=([0-9]{0,})x{0,1}([0-9]{0,})\\]([\\w\\.]+)\\[/img\\]";
	public static String pre_matrch = "\\<!--\\[img\\s{0,}\\]";
	public static String suf_match = "\\[/img\\]-->";
	private static String imagePrefixUrl = "http://cdn.example/tiku_";
	private static String imgComineUrl = "<img width='%s' height='%s' src='%s%s'/> ";
	
	private static Pattern UNDERLINE_PREFIX_PATTERN = Pattern.compile("<span style=\"text-decoration:underline\">");
	private static Pattern U_PREFIX_PATTERN = Pattern.compile("<u>");
	
	private static Pattern U_SUBFIX_PATTERN = Pattern.compile("</u> ");
	private static Pattern UNDER_SUBFIX_PATTERN = Pattern.compile("</span> ");
	
	public static String p_match = "<p ([^>]*)>";

	public static class HtmlObject {

		public List<String> texts;
		public List<String> imgUrls;
	}
    
	public static class ImageData {

		private String src;
		private String width;
		private String height;

		public ImageData(String src, String width, String height) {
			this.src = src;
			this.width = width;
			this.height = height;
		}

		public String getSrc() {
			return src;
		}

		public String getWidth() {
			return width;
		}

		public String getHeight() {
			return height;
		}
		
		/**
		 * width and height are decimal digits; an empty size from the match gives 0 (the view
		 * sizes each image from the image itself).
		 */
		public String toImgSrc(){
		    // Sizes longer than an int can hold throw NumberFormatException, because the pattern
		    // only requires digits.
		    int w = width.isEmpty() ? 0 : Integer.parseInt(width);
			int h = height.isEmpty() ? 0 : Integer.parseInt(height);
			return String.format(Locale.ENGLISH, imgComineUrl, w, h, imagePrefixUrl,src);
		}

	}

	/**
	 * Uses the same pattern as findImgData, so piece i is the text just before image i; a leading
	 * placeholder yields an empty first piece and keeps the indexes aligned.
	 */
	public static String[] splitHtml(String content) {
		return content.split(match);
	}

	public static List<ImageData> findImgData(String content) {
		Pattern p = Pattern.compile(match);
		Matcher m = p.matcher(content);
		List<ImageData> imgUrls = new ArrayList<ImageData>();
		while (m.find()) {
			ImageData imageData = new ImageData(m.group(3), m.group(1),
					m.group(2));
			imgUrls.add(imageData);
		}
		return imgUrls;
	}

	/**
	 * Input without "img" is returned unchanged. Otherwise text pieces and images are interleaved
	 * by index. Example: A<!--[img size=10x20]p.png-->B becomes A, then an img tag with width 10,
	 * height 20 and src of the prefix plus p.png, then B.
	 */
	public static String replaceTag(String html) {

		if (html.contains("img")) {
			StringBuffer sb = new StringBuffer();
			List<ImageData> imgUrls = HtmlParser.findImgData(html);
			String[] strings = HtmlParser.splitHtml(html);

			for (int i = 0; i < imgUrls.size(); i++) {
				if (i < strings.length)
					sb.append(strings[i]);

				ImageData data = imgUrls.get(i);
				String s = data.src;
				String imgSrc =  data.toImgSrc();
				sb.append(imgSrc);
			}
			// split drops trailing empty pieces, so a piece follows the last image only when there
			// are more pieces than images.
			if (strings.length > imgUrls.size())
				sb.append(strings[strings.length - 1]);

			html = sb.toString();
		}

		return html;
	}
	
	/**
	 * Literal replacement rather than regex; only the exact forms "<br />" and "<br/>" are
	 * removed.
	 */
	public static String filterHTML(String html){
		String regEx = "<br />";
		html = html.replace(regEx, "");
		regEx = "<br/>";
		html = html.replace(regEx, "");
		return html;
	}
	
	/**
	 * Removes comment delimiters everywhere, so a comment's body shows as plain text.
	 */
	public static String escapeHtml(String html){
		String regEx = "<!--";
		html = html.replace(regEx, "");
		regEx = "-->";
		html = html.replace(regEx, "");
		return html;
	}
	
	/**
	 * On success a non-null result's toString becomes the prefix for every later toImgSrc call; on
	 * failure the current prefix stays.
	 */
	public static void updateImagePrefix(){
		HtAppManager.getManager().getRequestClient()
		.getImageUriPrefix(new IRequestClient.RequestListener() {

					@Override
					public void onRequestSucceed(Object obj) {
						HtLog.i("prefix"+obj);
						if (obj != null) {
							imagePrefixUrl = obj.toString();
							}
					}

					@Override
					public void onRequestFailed(int errorNo, String strMsg) {
					}
				});
	}

	/**
	 * replaceAll takes regexes. The first pattern matches exactly <p style="display:inline">, so
	 * other opening p tags stay while every </p> and <br /> is removed.
	 */
	public static String removeP(String answer) {
		answer = answer.replaceAll("<p style=\\\"display:inline\\\">", "")
				.replaceAll("</p>", "").replaceAll("<br />", "");
		return answer;
	}
	
}
