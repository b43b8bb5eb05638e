/*
 * Builds request URLs by adding fixed platform, app and device parameters and the caller's
 * parameters, and keeps uid and token in step with the login state. buildURL and buildSpecialURL
 * first run parrtenUidAndToken on the caller's map, which adds or strips uid and token in place
 * for the API host. urlPattern applies the same rule to a URL string that is already built.
 * CreateCodeUrl makes the share URLs that DomainUtils parses back.
 */
package com.solralix.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solralix.entity.UserInfo;
import com.solralix.local.Constants;
import com.solralix.seoul.SolralixSeoulApplication;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpUtil{

	/**
	 * parrtenUidAndToken changes paras before the emptiness test, so a logged-in API call with an
	 * empty map still takes the second branch. Example: a site with no '?' and paras {a: "b c"}
	 * gives site?platform=1&pname=…&appid=…&device=…&a=b+c. Values are URL-encoded as UTF-8, keys
	 * are not, and parameter order follows the HashMap.
	 */
	public static String buildURL(HashMap<String, String> paras, String site) {

		parrtenUidAndToken(paras, site);

		StringBuilder sb = new StringBuilder();
		sb.append(site);
		if(paras.isEmpty()){
			sb.append("?platform=1").append("&pname=").append(Constants.PNAME).append("&appid=").append(Constants.PID).append("&device=").append(SolralixSeoulApplication.imei);
		}else{
			// A '?' anywhere after the first character means the site already has a query, so the
			// added parameters join with '&'.
			if(site.indexOf("?")>0)sb.append("&platform=1&");
			else sb.append("?platform=1&");
			sb.append("pname=").append(Constants.PNAME).append("&").append("appid=").append(Constants.PID).append("&")
			.append("device=").append(SolralixSeoulApplication.imei).append("&");
			
			Iterator<?> iter = paras.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> para = (Map.Entry<String, String>) iter.next();
				sb.append(para.getKey());
				sb.append("=");
				try {
					sb.append(URLEncoder.encode(para.getValue(), "utf-8"));
				} catch (Exception e) {
					sb.append(para.getValue());
				}
				if (iter.hasNext())
					sb.append("&");
			}
		}
		return sb.toString();
	}

	/**
	 * Same as buildURL, except that the device identifier is sent as devicetoken instead of
	 * device.
	 */
	public static String buildSpecialURL(HashMap<String, String> paras, String site) {

		parrtenUidAndToken(paras, site);

		StringBuilder sb = new StringBuilder();
		sb.append(site);
		if(paras.isEmpty()){
			sb.append("?platform=1").append("&pname=").append(Constants.PNAME).append("&appid=").append(Constants.PID).append("&devicetoken=").append(SolralixSeoulApplication.imei);
		}else{
			if(site.indexOf("?")>0)sb.append("&platform=1&");
			else sb.append("?platform=1&");
			sb.append("pname=").append(Constants.PNAME).append("&").append("appid=").append(Constants.PID).append("&")
			.append("devicetoken=").append(SolralixSeoulApplication.imei).append("&");
			
			Iterator<?> iter = paras.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> para = (Map.Entry<String, String>) iter.next();
				sb.append(para.getKey());
				sb.append("=");
				try {
					sb.append(URLEncoder.encode(para.getValue(), "utf-8"));
				} catch (Exception e) {
					sb.append(para.getValue());
				}
				if (iter.hasNext())
					sb.append("&");
			}
		}
		return sb.toString();
	}

	/**
	 * Only sites on the API host are touched. When logged in, a missing or empty uid or token is
	 * filled from userInfo and non-empty ones are kept. When logged out, both are removed. A null
	 * map is replaced by a local one, so the caller sees no change.
	 */
	public static void parrtenUidAndToken(Map<String, String> paras, String site){
		if(paras == null){
			paras = new HashMap<String, String>();
		}

		if(site.startsWith("http://api.planetapp.example")){
			if(SolralixSeoulApplication.userInfo.isLogin == UserInfo.LOGIN){
				if(!paras.containsKey("uid")){
					paras.put("uid", SolralixSeoulApplication.userInfo.getUid());
				}else{
					String uidValue = paras.get("uid");
					if(TextUtils.isEmpty(uidValue)){
						paras.remove("uid");
						paras.put("uid", SolralixSeoulApplication.userInfo.getUid());
					}
				}

				if(!paras.containsKey("token")){
					paras.put("token", SolralixSeoulApplication.userInfo.getToken());
				}else{
					String tokenValue = paras.get("token");
					if(TextUtils.isEmpty(tokenValue)){
						paras.remove("token");
						paras.put("token", SolralixSeoulApplication.userInfo.getToken());
					}
				}
			}else{
				if(paras.containsKey("uid")){
					paras.remove("uid");
				}
				if(paras.containsKey("token")){
					paras.remove("token");
				}
			}
			
		}
	}
	
	/**
	 * Applies only to API host URLs while logged in. Example: P?a=1&uid=&token=t0 with uid U and
	 * token T becomes P?a=1&uid=U&token=T. Later repeats of uid or token are dropped, and a query
	 * holding neither key gets none added. A URL without '?' simply has ?uid=…&token=… appended.
	 */
	public static String urlPattern(String url,String uid,String token){//统一每个URL后的uid,token参数，替换或重新导入
		StringBuffer sb = new StringBuffer();
		if(url.startsWith("http://api.planetapp.example") && SolralixSeoulApplication.userInfo.isLogin == UserInfo.LOGIN){
			if(!url.contains("?"))sb.append(url).append("?uid="+uid+"&token="+token);
			else{
				sb.append(url.subSequence(0, url.indexOf("?")));
				// The split starts at the '?', so the first piece keeps it and copies it back,
				// which restores the separator after the base.
				String[] params = url.substring(url.indexOf("?")).split("&");
				boolean hasUid = false,hasToken = false;
				for(int i=0; i<params.length; i++){
					String[] para = params[i].split("=");
					if(para.length == 1){
						para = new String[]{para[0], ""};
					}
					if(para[0].equals("uid")){
						para[1] = uid;
					}
					if(para[0].equals("token")&&!hasToken){
						para[1] = token;
					}
					
					if(!para[0].equals("uid")&&!para[0].equals("token")){
						sb.append(para[0]).append("=");
						if(para[1] != null && !para[1].equals("")){
							sb.append(para[1]);
						}
						sb.append("&");
					}else{
						if(para[0].equals("uid")&&!hasUid){
							sb.append(para[0]).append("=");
							if(para[1] != null && !para[1].equals("")){
								sb.append(para[1]).append("&");
							}
						}
						if(para[0].equals("token")&&!hasToken){
							sb.append(para[0]).append("=");
							if(para[1] != null && !para[1].equals("")){
								sb.append(para[1]).append("&");
							}
						}
					}

					if(para[0].equals("uid"))hasUid=true;
					if(para[0].equals("token"))hasToken = true;
				}
				// Removes the trailing '&' left after the last parameter.
				if(sb.length()>0){
					sb.deleteCharAt(sb.length()-1);
				}
			}
			url = sb.toString();
		}
		return url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebView(WebView wb){
		// Turns on plugins, JavaScript and DOM storage, and keeps the app cache under LocalUtil's
		// base file path with the default cache mode.
		wb.getSettings().setPluginState(WebSettings.PluginState.ON);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setAppCacheEnabled(true);
		wb.getSettings().setAppCachePath(LocalUtil.getBaseFilePath(SolralixSeoulApplication.app));
		wb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wb.getSettings().setDomStorageEnabled(true);
	}

	/**
	 * Fills the share URL template. Its prefix and markers match DomainUtils, so getPlanetType and
	 * getDomainId read the two values back; for example ("3", "42") round-trips.
	 */
	public static String CreateCodeUrl(String planetType,String homeland){
		String url = "http://h5.planetapp.example/m1/share/planet_$planet_homeland_$homeland/s.html";
		url =  url.replace("$planet", planetType);
		url = url.replace("$homeland", homeland);
		return url;
	}

}
