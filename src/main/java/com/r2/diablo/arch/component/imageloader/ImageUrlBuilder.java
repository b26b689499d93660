/*
 * Rewrites image URLs from recognised hosts into a single "/o/" form that carries a size, a format
 * and any appended parameters, and otherwise returns the input URL unchanged. parseUrl splits a
 * URL into scheme, host, path type and path key, and keeps them in instance fields. buildUrl
 * checks the host against fixed lists, asks extractPathValue for the path value, and assembles the
 * result. Appended parameters stay in a shared buffer until reset, so one instance carries state
 * between calls. Each method first asks InstrumentAPI.support about its id and, when that returns
 * true, returns the surgeon's dispatch result instead of running its own body.
 */
package com.r2.diablo.arch.component.imageloader;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片URL构造器
 * 非线程安全的
 *
 */
public class ImageUrlBuilder {
	private static transient ISurgeon $surgeonFlag;
	/**
	 * Exact host matches accepted by isKnownHost, besides the three legacy hosts and the
	 * ".image.uc.cn" suffix.
	 */
	private static final String[] imageHosts= //
		{"image.rantu.com","image.9game.cn","qd.image.9game.cn",
		"image.uc.cn","img.inhotvideo.com","img.hotvideo.cc",
		"img.ruhotfilm.ru","img.rumyvideo.ru",
		"files.music.uodoo.com",
		"in.los.img.ucweb.com",
		"img.ucweb.com",
		"img.huntnews.in",
		"img.uodoo.com",
		"image.uodoo.com","pfdev.uodoo.com"};
	/**
	 * The groups are the scheme, the host, the first path segment (path type) and the second
	 * segment (path key).
	 */
	private static final Pattern urlPattern=Pattern.compile("([^:]*)://([^/]*)/([^/]*)/([^/]*)/*");
	/**
	 * Group 2 is the text between ";0," and the next ";".
	 */
	private static final Pattern subPathPattern=Pattern.compile("([^:]*)://[^/]*/o/[^/]*/[^/]*/.*;0,([^;]*);.*");
	/**
	 * A match means two ";0," segments are present, and then no single path value is taken.
	 */
	private static final Pattern multiSegmentPattern=Pattern.compile("([^:]*)://[^/]*/o/[^/]*/[^/]*/.*;0,[^;]*;0,[^;]*;.*");
	/**
	 * Like oPathPattern, but it also needs a ";0," segment; a match makes the "o" branch give
	 * null.
	 */
	private static final Pattern segmentPattern=Pattern.compile("([^:]*)://[^/]*/o/[^/]*/./.*;0,[^;]*;.*");
	private static final Pattern oPathPattern=Pattern.compile("([^:]*)://[^/]*/o/[^/]*/./.*;.*");
	/**
	 * This is static, so changing it affects extractPathValue on every instance.
	 */
	public static boolean oTypeEnabled = false;

	private String host=null;
	private String url=null;//去掉查询串和锚点后的URL
	private String originalUrl=null;
	private String scheme=null;//http或https
	private String pathType=null;//路径类型，如s、n或o
	private String pathKey=null;//路径key

	/**
	 * Filled by appendParam and appendSeg12 and added at the end of buildUrl's result; parseUrl
	 * keeps it, and only reset clears it.
	 */
	private StringBuilder params = new StringBuilder();

	public ImageUrlBuilder() {
	}

	public ImageUrlBuilder(String url) {
		parseUrl(url);
	}

	static boolean isEmpty(String s){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-179460591")) {
			return (Boolean) surgeon.surgeon$dispatch("-179460591", new Object[]{s});
		}
		return (null == s || 0 == s.length());
	}

	/**
	 * 清空追加的参数
	 * @return
	 */
	public ImageUrlBuilder reset(){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "16569986")) {
			return (ImageUrlBuilder) surgeon.surgeon$dispatch("16569986", new Object[]{this});
		}
		params = new StringBuilder();
		return this;
	}

	/**
	 * 分析传入的URL
	 * @param url
	 * @return 分析好的URLBuilder
	 */
	public ImageUrlBuilder parseUrl(String url){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-2044081283")) {
			return (ImageUrlBuilder) surgeon.surgeon$dispatch("-2044081283", new Object[]{this, url});
		}
		// Clearing every field stops a reused builder from keeping parts of the previous URL; the
		// scheme falls back to "http" when the pattern fails.
		originalUrl=null;
		host=null;
		this.url=null;
		pathType=null;
		pathKey=null;
		this.scheme="http";
		if(isEmpty(url)) return this;
		originalUrl=url;
		int pos=url.indexOf('?');
		if(pos>0){
			url=url.substring(0,pos);
		}
		pos=url.indexOf('#');
		if(pos>0){
			url=url.substring(0,pos);
		}
		this.url=url;
		Matcher matcher = urlPattern.matcher(url);
		// Without a match, host stays null and buildUrl returns originalUrl.
		if(matcher.find()){
			this.scheme=matcher.group(1);
			this.host=matcher.group(2);
			this.pathType=matcher.group(3);
			this.pathKey=matcher.group(4);
		}
		return this;
	}

	public ImageUrlBuilder appendParam(String value) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1395715699")) {
			return (ImageUrlBuilder) surgeon.surgeon$dispatch("-1395715699", new Object[]{this, value});
		}
		// For example, appendParam("x") adds ";3,x".
		params.append(";3,").append(value);
		return this;
	}

	/**
	 * 构建历史遗留的url路径
	 * @return path
	 */
	private String buildLegacyPath(){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-2000523")) {
			return (String) surgeon.surgeon$dispatch("-2000523", new Object[]{this});
		}
		try{
			if(!isEmpty(host)){
				if(host.equals("image.game.uc.cn")){
					// This overwrites pathKey, and buildUrl reads pathKey only after
					// extractPathValue, so the legacy key replaces the parsed one.
					pathKey="9game";
					return pathKey+"/g"+url.substring(url.indexOf(host)+host.length());
				}else if(host.equals("dl.bbs.9game.cn")){
					pathKey="y9d";
					// Skips 12 more characters past the host before the remainder is kept.
					return pathKey+"/g"+url.substring(url.indexOf(host)+host.length()+12);
				}else if(host.equals("static.jiaoyimao.com")){
					pathKey="gcmall";
					return pathKey+"/g"+url.substring(url.indexOf(host)+host.length());
				}
			}
		}catch (Exception e){
        }
		// Null, including after any exception, makes buildUrl return originalUrl.
		return null;
	}
	
	private boolean isKnownHost(){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "78172005")) {
			return (Boolean) surgeon.surgeon$dispatch("78172005", new Object[]{this});
		}
		if(!isEmpty(host)){
			if(host.equals("image.game.uc.cn")||host.equals("dl.bbs.9game.cn")||host.equals("static.jiaoyimao.com")||host.endsWith(".image.uc.cn")){
				return true;
			}
			for(String h:imageHosts){
				if(host.equals(h)){
					return true;
				}
			}
		}
		return false;
	}

	public String extractPathValue(){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1458795958")) {
			return (String) surgeon.surgeon$dispatch("-1458795958", new Object[]{this});
		}
		String path=null;
		try{
			if(!isEmpty(pathType)){
				if(pathType.equals("s")){
					return url.substring(url.indexOf("/s/")+3);
				}else if(pathType.equals("n")){
					String tmp=url.substring(url.indexOf("/n/")+3);
					int pos2=tmp.indexOf(";");
					if(pos2>1){
						tmp=tmp.substring(0,pos2-1);
					}
					pos2=tmp.indexOf(".");
					if(pos2>1){
						tmp=tmp.substring(0,pos2-1);
					}
					return tmp;
				}else if (oTypeEnabled && pathType.equals("o")) {
                    Matcher matcher = oPathPattern.matcher(url);
                    // The path is the text from after "/o/" up to the first ";"; if a ";0,"
                    // segment is present, path stays null.
                    if(matcher.find()) {
                        if(!segmentPattern.matcher(url).find()) {
                            int startIndex = url.indexOf("/o/") + 3;
                            int endIndex = url.indexOf(";");
                            path = url.substring(startIndex, endIndex);
                        }
                        return path;
                    }else {
                        matcher = subPathPattern.matcher(url);
                        if(matcher.find()){
                            if (!multiSegmentPattern.matcher(url).find()) {
                                path = matcher.group(2);
                            }
                            return path;
                        }
                    }
				}else if (pathType.length() == 1) {
                    return null;
                }
			}
		}catch(Exception e){
			// Returns whatever path held when the failure happened, usually null.
			return path;
		}
		// Reached for multi-letter types, an empty type, or an "o" URL matching neither pattern.
		return buildLegacyPath();
	}

	/**
	 * 构建图片的URL
	 * @param format -- 图片格式
	 * @param size -- 图片大小，取值须在10到75之间，否则置空
	 * @return
	 */
	public String buildUrl(String format, String size){
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1161308383")) {
			return (String) surgeon.surgeon$dispatch("-1161308383", new Object[]{this, format, size});
		}
		try{
			// For example, "50" is kept, while "80" or "abc" becomes "", which yields ";,,webp;"
			// in the output.
			if(!isEmpty(size)){
				int s=Integer.parseInt(size);
				if(s<10 || s>75){
					size="";
				}
			}
		}catch (Exception e) {
			size = "";
		}


		if(!isEmpty(host)){
			if(isKnownHost()){
				String p=extractPathValue();
				if(p==null){
					return originalUrl;
				}
				return new StringBuilder(this.scheme).append("://").append(host).append("/o/").append(pathKey)
					   .append("/1k/;,").append(size).append(",").append(format).append(";0,")
					   .append(p).append(params.toString())
					   .toString();
			}
		}
		return originalUrl;
	}


	//params追加项------------------------------
	public ImageUrlBuilder appendSeg12() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1538763525")) {
			return (ImageUrlBuilder) surgeon.surgeon$dispatch("-1538763525", new Object[]{this});
		}
		// Adds ";12" to the params buffer; unlike appendParam, no ";3," prefix is used.
		params.append(";12");
		return this;
	}
}
