/*
 * Recognizes share-page URLs under DOMAIN_HEAD, pulls the planet type and domain id out of them,
 * and opens the screen for a given planet type. isDomainUrl gates both extractors, and each
 * returns null for any URL it rejects. clickCard switches on the numeric type. Types 1 to 3 pass
 * plain intent extras, types 4 to 9 send a Bundle and a fragment class to StubActivity, and
 * unknown types only show a toast. getDomainInfo fetches one domain's details asynchronously and
 * hands a DomainInfo to the listener only when the response succeeds.
 */
package com.solralix.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.DomainInfo;
import com.solralix.entity.PlanetInfo;
import com.solralix.fragment.BickerCardListFragment;
import com.solralix.fragment.GifCardListFragment;
import com.solralix.fragment.GuessCardFragment;
import com.solralix.fragment.VideoCardListFragment;
import com.solralix.fragment.VoiceCardListFragment;
import com.solralix.fragment.VoteCardListFragment;
import com.solralix.local.Constants;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.InitRequest;
import com.solralix.seoul.ArticleListActivity;
import com.solralix.seoul.CardActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.StubActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class DomainUtils 
{
	/**
	 * Marker placed before the planet type in a share URL; getPlanetType starts reading just after
	 * it.
	 */
	private static String planetStr = "planet_";

	/**
	 * Marker between the planet type and the domain id. getPlanetType searches for it with a
	 * leading underscore, and getDomainId starts reading just after it.
	 */
	private static String homeStr = "homeland_";

	/**
	 * Suffix that ends the domain id in getDomainId.
	 */
	private static String htmlStr = "/s.html";

	/**
	 * Public and non-final, so assigning it changes which URLs isDomainUrl accepts. DOMAIN_INFO is
	 * the Bundle key under which getDomainInfo delivers its DomainInfo.
	 */
	public static String DOMAIN_HEAD = "http://h5.planetapp.example";
	public static String DOMAIN_INFO = "domain_info";


	/**
	 * True only when the URL starts with DOMAIN_HEAD and contains both markers; the /s.html suffix
	 * is not checked here.
	 */
	public static boolean isDomainUrl(String url)
	{
		if (url != null && url.length()>0 && url.startsWith(DOMAIN_HEAD)
				&& url.contains(planetStr)
				&& url.contains(homeStr))
		{
			return true;
		}

		return false;
	}

	/**
	 * For a URL ending in planet_3_homeland_42/s.html, the text between planet_ and _homeland_
	 * gives "3".
	 */
	public static String getPlanetType(String url)
	{
		String planetType = null;
		if (isDomainUrl(url))
		{
			int planetIndex = url.indexOf(planetStr);
			int homeIndex = url.indexOf("_"+homeStr);
			planetType = url.substring(planetIndex+planetStr.length(), homeIndex);
		}
		return planetType;
	}

	/**
	 * For the same example this gives "42", the text after homeland_ up to /s.html.
	 */
	public static String getDomainId(String url)
	{
		String domainId = null;
		if (isDomainUrl(url))
		{
			int homeIndex = url.indexOf(homeStr);
			int htmlIndex = url.indexOf(htmlStr);
			domainId = url.substring(homeIndex+homeStr.length(), htmlIndex);
		}
		return domainId;
	}

	/**
	 * Compares the input with String.valueOf of each PlanetInfo type in InitRequest.planetInfos,
	 * so "3" matches a numeric type 3. Returns false for null or empty input and for a null or
	 * empty list.
	 */
	public static boolean isHasPlanetType(String planetType)
	{
		if (planetType != null && planetType.length()>0
				&& InitRequest.planetInfos != null 
				&& InitRequest.planetInfos.size()>0)
		{
			for (int i = 0; i < InitRequest.planetInfos.size(); i++) 
			{
				PlanetInfo planetInfo = InitRequest.planetInfos.get(i);
				if (planetType.equals(String.valueOf(planetInfo.getPlanetType())))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	public static boolean isHttpUrl(String url)
	{
		if (url != null && url.length()>0 
				&& (url.startsWith("http://") || url.startsWith("https://")))
		{
			return true;
		}
		
		return false;
	}

	/*攀缘某领域*/
	public static void clickCard(Context context, int planetType,
			int homelandId, clickPerListener perListener)
	{
		// Used only by cases 4 to 9, which send it under the "bundle" extra with the fragment
		// class under "fragment"; cases 1 to 3 use plain extras instead.
		Bundle bundle = new Bundle();
		switch (planetType) 
		{
		case 1://段子论坛(向下兼容)
		{
			Intent textIntent = new Intent(context, CardActivity.class);
			textIntent.putExtra("planetType", planetType);
			textIntent.putExtra("domainId", homelandId);

			// Only types 1 and 2 notify perListener, and they do it before the activity starts.
			if(perListener != null){
				perListener.clickPer();
			}
			context.startActivity(textIntent);
		}
		break;

		case 2://图论坛(向下兼容)
		{
			Intent picIntent = new Intent(context, CardActivity.class);
			picIntent.putExtra("planetType", planetType);
			picIntent.putExtra("domainId", homelandId);

			if(perListener != null){
				perListener.clickPer();
			}
			context.startActivity(picIntent);
		}
		break;

		case 3://新图文论坛
		{
			// Type 3 goes to ArticleListActivity with the same extras as types 1 and 2 but does
			// not notify perListener.
			Intent mixIntent = new Intent(context, ArticleListActivity.class);
			mixIntent.putExtra("planetType", planetType);
			mixIntent.putExtra("domainId", homelandId);

			context.startActivity(mixIntent);
		}
		break;

		case 4://音论坛
		{
			bundle.putInt("key_homeland_id", homelandId);
			bundle.putInt("key_planet_type", planetType);
			
			Intent voiceIntent = new Intent(context, StubActivity.class);
			voiceIntent.putExtra("bundle", bundle);
			voiceIntent.putExtra("fragment", VoiceCardListFragment.class);
			
			context.startActivity(voiceIntent);
		}
		break;

		case 5://视频论坛
		{
			bundle.putInt("key_homeland_id", homelandId);
			bundle.putInt("key_planet_type", planetType);
			
			Intent videoIntent = new Intent(context, StubActivity.class);
			videoIntent.putExtra("bundle", bundle);
			videoIntent.putExtra("fragment", VideoCardListFragment.class);
			
			context.startActivity(videoIntent);
		}
		break;

		case 6://投票论坛
		{
			bundle.putInt("key_homeland_id", homelandId);
			bundle.putInt("key_planet_type", planetType);
			
			Intent voteIntent = new Intent(context, StubActivity.class);
			voteIntent.putExtra("bundle", bundle);
			voteIntent.putExtra("fragment", VoteCardListFragment.class);
			
			context.startActivity(voteIntent);
		}
		break;

		case 7://GIF论坛 
		{
			bundle.putInt("key_homeland_id", homelandId);
			bundle.putInt("key_planet_type", planetType);
			
			Intent gifIntent = new Intent(context, StubActivity.class);
			gifIntent.putExtra("bundle", bundle);
			gifIntent.putExtra("fragment", GifCardListFragment.class);
			
			context.startActivity(gifIntent);
		}
		break;

		case 8://评论星球
		{
			bundle.putInt("key_homeland_id", homelandId);
			bundle.putInt("key_planet_type", planetType);
			
			Intent bickerIntent = new Intent(context, StubActivity.class);
			bickerIntent.putExtra("bundle", bundle);
			bickerIntent.putExtra("fragment", BickerCardListFragment.class);
			
			context.startActivity(bickerIntent);
		}
		break;

		case 9://竟猜星球
		{
			bundle.putInt("key_homeland_id", homelandId);
			bundle.putInt("key_planet_type", planetType);
			
			Intent guessIntent = new Intent(context, StubActivity.class);
			guessIntent.putExtra("bundle", bundle);
			guessIntent.putExtra("fragment", GuessCardFragment.class);
			
			context.startActivity(guessIntent);
		}
		break;

		default:
		{
			// The toast uses the application context, not the context passed in.
			Toast.makeText(SolralixSeoulApplication.app, "亲,当前版本不支持此星球", Toast.LENGTH_SHORT).show();
		}
		break;
		}
	}

	/*
	 * 获取领域信息
	 */
	public static void getDomainInfo(Context context, final String planetType, final String domainId, final requestCallBackListener callBackListener)
	{
		// Captured before the request and passed with the endpoint to Utils.googleMathEvent once
		// the response arrives, whatever its outcome.
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homelandid", String.valueOf(domainId));
		params.put("planetType", String.valueOf(planetType));
		// buildURL adds the common platform, app and device parameters, plus uid and token for the
		// API host when logged in.
		String url = HttpUtil.buildURL(params, Constants.GET_PLANETINFO);

		AQuery aquery = new AQuery(context);
		// The response is parsed into a BaseJsonRequest whose parse only runs
		// parseBaseConstructure; the callback then reads the data object from it.
		aquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
			@Override
			public void callback(String url, BaseJsonRequest object,
					AjaxStatus status) 
			{
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.GET_PLANETINFO);
				// A null result, a non-200 status or a missing data object ends here without
				// calling the listener.
				if (object != null && object.getStatus() == 200){
					JSONObject data = object.getAvailableJsonObject().optJSONObject("data");
					if(data != null)
					{
						DomainInfo domainInfo = new DomainInfo();
						domainInfo.fillThis(data);

						if (callBackListener != null)
						{
							// The DomainInfo is delivered as a Serializable under DOMAIN_INFO.
							Bundle bundle = new Bundle();
							bundle.putSerializable(DOMAIN_INFO, domainInfo);
							callBackListener.callBack(bundle);
						}
					}
				}
			}

		}, new BaseJsonRequest(){
			@Override
			public void parse(JSONObject json)
			{
				parseBaseConstructure(json);
			}
		});
	}

	/*请求回调*/
	public interface requestCallBackListener
	{
		/**
		 * Called only on success, with a Bundle holding the DomainInfo under DOMAIN_INFO.
		 */
		public abstract void callBack(Bundle bundle);
	}
	
	public interface clickPerListener
	{
		/**
		 * Runs just before clickCard starts the activity for planet types 1 and 2.
		 */
		public abstract void clickPer();
	}
}
