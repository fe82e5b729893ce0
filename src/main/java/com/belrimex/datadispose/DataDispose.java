/*
 * Builds POST requests for the app's account, profile, job, messaging and payout endpoints, and
 * returns each server reply as a raw string for callers to parse. Most methods follow one path:
 * collect name/value pairs, add the session token read from preferences when the endpoint needs
 * it, and hand the pairs to HttpUtils.getPostResult with a URL constant from BaseConfig. Two
 * upload methods instead build a multipart body, send it through their own Apache HttpClient and
 * return a fixed JSON error string when the request fails. getDataList maps an integer type code
 * to one of fifty URLs and turns the JSON reply into an object of the requested class with Gson.
 * The class holds no fields; its methods share only the stored token and the URL constants.
 */
package com.belrimex.datadispose;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.constant.BaseConfig;
import com.belrimex.sys.BaseApplication;
import com.belrimex.util.HttpUtils;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * All members are static and there are no fields, so the class serves as a set of request helpers
 * that keep nothing between calls.
 */
public class DataDispose
{
	/*
	 * 验证手机号是否合法
	 */
	public static boolean isCellphone(String phone)
	{
		// matches() below requires the whole string to fit, so the number must be exactly 11
		// digits starting with 1: "13812345678" passes, while "1381234567" (10 digits),
		// "+8613812345678" and "23812345678" fail.
		String mobile = "1[0-9]{10}";
		// phone must not be null, because Pattern.matcher throws NullPointerException on a null
		// input.
		Pattern p = Pattern.compile(mobile);
		Matcher m = p.matcher(phone);
		// Spaces or dashes inside the number make the full match fail, so callers should strip
		// formatting first.
		if (m.matches())
		{
			return true;
		}
		return false;
	}

	/*
	 * 获取验证码数据处理(注册和忘记密码)
	 */
	public static String MessageAuthentication(String phone, String paramA,
			String paramB, String ftype)
	{
		// phone, a and b are sent the same way to both endpoints; only the URL depends on ftype.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("phone", phone));
		pairs.add(new BasicNameValuePair("a", paramA));
		pairs.add(new BasicNameValuePair("b", paramB));
		String msg = "";
		// Any ftype other than exactly "register", such as "Register" or "forget", selects the
		// forgotten-password code URL; a null ftype throws NullPointerException here.
		if (ftype.equals("register"))
		{
			msg = HttpUtils.getPostResult(BaseConfig.GetVerificationCodeUrl,
					pairs);
		} else
		{
			msg = HttpUtils.getPostResult(
					BaseConfig.GetForgetVerificationCodeUrl, pairs);
		}
		return msg;
	}

	/*
	 * 注册数据处理
	 */
	public static String Register(String phone, String code, String pass,
			String leader)
	{
		// pass fills both password and confirmPwd, so the two values sent always agree; any check
		// that the user typed the password the same twice has to be done before this call.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("phone", phone));
		pairs.add(new BasicNameValuePair("code", code));
		pairs.add(new BasicNameValuePair("password", pass));
		pairs.add(new BasicNameValuePair("confirmPwd", pass));
		pairs.add(new BasicNameValuePair("leader", leader));
		String result = HttpUtils.getPostResult(BaseConfig.RegisterUrl, pairs);
		return result;
	}

	/*
	 * 登录数据处理
	 */
	public static String Login(String phone, String password)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("phone", phone));
		pairs.add(new BasicNameValuePair("password", password));
		// This call passes true as a third argument to getPostResult, as Registerid, LoginOut,
		// ChangePassword, SearchPwd and Validcode do; every other pair-based request here uses the
		// two-argument form.
		String result = HttpUtils.getPostResult(BaseConfig.LoginUrl, pairs,
				true);
		return result;
	}

	/*
	 * 提交推送注册ID
	 */
	public static String Registerid()
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The token is looked up in the preferences file and key both named "token", with null as
		// the default argument; the same lookup recurs in each method below that sends the
		// session.
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);

		pairs.add(new BasicNameValuePair("token", token));
		// The JPush registration ID is read with the application context from BaseApplication, so
		// no caller context is needed.
		String id = JPushInterface.getRegistrationID(BaseApplication
				.getInstance().getApplicationContext());

		pairs.add(new BasicNameValuePair("register_id", id));

		String result = HttpUtils.getPostResult(BaseConfig.RegisteridUrl,
				pairs, true);
		return result;
	}

	/*
	 * 退出登录数据处理
	 */
	public static String LoginOut()
	{
		// Only the token is sent; this method leaves the stored token in preferences.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		String result = HttpUtils.getPostResult(BaseConfig.LoginOutUrl, pairs,
				true);
		return result;
	}

	/*
	 * 修改密码数据处理
	 */
	public static String ChangePassword(String oldpwd, String newpwd)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// newpwd fills both newpwd and confirmpwd; parameter names are case-sensitive on the wire,
		// and this endpoint uses "confirmpwd" whereas Register and SearchPwd send "confirmPwd".
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("oldpwd", oldpwd));
		pairs.add(new BasicNameValuePair("newpwd", newpwd));
		pairs.add(new BasicNameValuePair("confirmpwd", newpwd));
		String result = HttpUtils.getPostResult(BaseConfig.ChangePasswordUrl,
				pairs, true);
		return result;
	}

	/*
	 * 忘记密码设置新密码数据处理
	 */
	public static String SearchPwd(String phone, String newPwd,
			String confirmPwd)
	{
		// Unlike Register and ChangePassword, the confirmation value comes from the caller and no
		// token is sent, so phone is the only account field in the request.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("phone", phone));
		pairs.add(new BasicNameValuePair("newPwd", newPwd));
		pairs.add(new BasicNameValuePair("confirmPwd", confirmPwd));
		String result = HttpUtils.getPostResult(
				BaseConfig.SetForgetNewPasswordUrl, pairs, true);
		return result;
	}

	/*
	 * 验证验证码数据处理
	 */
	public static String Validcode(String phone, String code)
	{
		// No token is sent, so this request does not depend on a stored session.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("phone", phone));
		pairs.add(new BasicNameValuePair("code", code));
		String result = HttpUtils.getPostResult(BaseConfig.ValidcodeUrl,
				pairs, true);
		return result;
	}

	/*
	 * 个人资料数据处理
	 */
	public static String Information(String nickname, String sex_id,
			String birth, String height, String school, String education_id,
			String tel, String introduction)
	{
		// All eight profile fields are always added, so the request carries every field whether or
		// not it changed.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("nickname", nickname));
		pairs.add(new BasicNameValuePair("sex_id", sex_id));
		pairs.add(new BasicNameValuePair("birth", birth));
		pairs.add(new BasicNameValuePair("height", height));
		pairs.add(new BasicNameValuePair("school", school));
		pairs.add(new BasicNameValuePair("education_id", education_id));
		pairs.add(new BasicNameValuePair("tel", tel));
		pairs.add(new BasicNameValuePair("introduction", introduction));
		String result = HttpUtils.getPostResult(BaseConfig.InformationUrl,
				pairs);
		return result;
	}

	/*
	 * 实名认证数据处理
	 */
	public static String Realname(String realname, String phone, String idnum,
			String picA, String picB)
	{
		// picA and picB go as plain text fields, not file parts, and user_type_id is fixed at "1"
		// on every call.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("realname", realname));
		pairs.add(new BasicNameValuePair("phone", phone));
		pairs.add(new BasicNameValuePair("idnum", idnum));
		pairs.add(new BasicNameValuePair("picA", picA));
		pairs.add(new BasicNameValuePair("picB", picB));
		pairs.add(new BasicNameValuePair("user_type_id", "1"));
		String result = HttpUtils.getPostResult(BaseConfig.RealnameUrl, pairs);
		return result;
	}

	// 头像上传
	public static String updateIcon(String sdPath)
	{
		InputStream in = null;
		BufferedReader reader = null;
		StringBuilder sb = null;
		/** 创建请求对象 **/
		DefaultHttpClient client = new DefaultHttpClient();
		// A fresh DefaultHttpClient is created per call and shut down in finally, so no connection
		// is reused between uploads.
		MultipartEntity multiEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		HttpPost post = new HttpPost(BaseConfig.ImageUploadUrl);
		File file = new File(sdPath);

		// The image is the single multipart part "logo"; no token or text field goes with it.
		multiEntity.addPart("logo", new FileBody(file));
		post.setEntity(multiEntity);
		// client.execute blocks until the server answers, and Android rejects network calls on the
		// main thread, so this method belongs on a worker thread.
		try
		{
			/** 获取响应的结果 **/
			HttpResponse httpResponse = client.execute(post);
			/** 获取服务器端数据 **/
			in = httpResponse.getEntity().getContent();

			/** 用字符流将服务器返回结果读取出来 **/
			reader = new BufferedReader(new InputStreamReader(in, "GBK"));

			// The reply body is decoded as GBK, whereas updateIcon2 decodes as UTF-8; lines are
			// joined without their line breaks, so a reply of "{\"a\":" and "1}" on two lines
			// becomes "{\"a\":1}".
			String line = reader.readLine();

			sb = new StringBuilder();
			while (line != null)
			{
				sb.append(line);
				line = reader.readLine();
			}
			return sb.toString();

		} catch (IllegalStateException e)
		{
			// IllegalStateException, ClientProtocolException and IOException are only printed and
			// fall through to the fixed error reply; other runtime exceptions propagate to the
			// caller.
			e.printStackTrace();
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// 关闭连接，连同响应流
			client.getConnectionManager().shutdown();
		}

		// Reached only after one of the caught exceptions, since the success path returns from
		// inside try; by then finally has already shut the client down.
		return "{\"result\":\"0\",\"message\":\"error！\"}";
	}

	// 图片上传
	public static String updateIcon2(String sdPath, String token,
			String isFront)
	{
		InputStream in = null;
		BufferedReader reader = null;
		StringBuilder sb = null;
		/** 创建请求对象 **/
		DefaultHttpClient client = new DefaultHttpClient();
		MultipartEntity multiEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		// This upload posts to ImageUploadUrl2 with the image under part name "file" plus text
		// parts token and is_front, the token here coming from the argument rather than
		// preferences.
		HttpPost post = new HttpPost(BaseConfig.ImageUploadUrl2);
		File file = new File(sdPath);
		multiEntity.addPart("file", new FileBody(file));
		try
		{
			// If a StringBody cannot be built, the exception is only printed and the request still
			// goes out with the file part and any text part added before the failure.
			multiEntity.addPart("token", new StringBody(token));
			multiEntity.addPart("is_front", new StringBody(isFront));
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		post.setEntity(multiEntity);

		try
		{
			/** 获取响应的结果 **/
			HttpResponse httpResponse = client.execute(post);
			/** 获取服务器端数据 **/
			in = httpResponse.getEntity().getContent();

			/** 用字符流将服务器返回结果读取出来 **/
			reader = new BufferedReader(new InputStreamReader(in,
					StandardCharsets.UTF_8));

			// Read as UTF-8, with line breaks dropped as in updateIcon.
			String line = reader.readLine();

			sb = new StringBuilder();
			while (line != null)
			{
				sb.append(line);
				line = reader.readLine();
			}
			return sb.toString();

		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// Runs on success and failure alike, releasing the per-call client's connections.
			client.getConnectionManager().shutdown();
		}

		// Same fallback text as updateIcon, so callers can check both upload replies the same way.
		return "{\"result\":\"0\",\"message\":\"error！\"}";
	}

	/*
	 * 保存临时头像数据
	 */
	public static String headpic(String head_pic)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);

		pairs.add(new BasicNameValuePair("token", token));
		// head_pic is sent as a text value beside the token; no file bytes go with this request.
		pairs.add(new BasicNameValuePair("head_pic", head_pic));
		String result = HttpUtils.getPostResult(BaseConfig.HeadpicUrl, pairs);
		return result;
	}

	/*
	 * 保存形象照临时路径
	 */
	public static String adduserphoto(String photo)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		// Like headpic, photo travels as a text field rather than as an uploaded file.
		pairs.add(new BasicNameValuePair("photo", photo));
		String result = HttpUtils.getPostResult(BaseConfig.AdduserphotoUrl,
				pairs);
		return result;
	}

	/*
	 * 提交评价
	 */
	public static String Comment(String labor_relation_id, String content,
			String score)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		// score is passed as a string and not checked here, so any range rule sits with the caller
		// or the server.
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("labor_relation_id", labor_relation_id));
		pairs.add(new BasicNameValuePair("content", content));
		pairs.add(new BasicNameValuePair("score", score));
		String result = HttpUtils.getPostResult(BaseConfig.CommentUrl, pairs);
		return result;
	}

	/*
	 * 提交申诉
	 */
	public static String Complaint(String labor_relation_id, String content)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		// Same pairs as Comment without score, posted to ComplaintUrl.
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("labor_relation_id", labor_relation_id));
		pairs.add(new BasicNameValuePair("content", content));
		String result = HttpUtils.getPostResult(BaseConfig.ComplaintUrl, pairs);
		return result;
	}

	/*
	 * 职位咨询
	 */
	public static String Consultation(String job_id, String content)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("job_id", job_id));
		pairs.add(new BasicNameValuePair("content", content));
		String result = HttpUtils.getPostResult(BaseConfig.ConsultationUrl,
				pairs);
		return result;
	}

	/*
	 * 提交简历
	 */
	public static String Apply(String job_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("job_id", job_id));
		String result = HttpUtils.getPostResult(BaseConfig.ApplyUrl, pairs);
		return result;
	}

	// 添加收藏数据提交
	public static String Addcollection(String job_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		// The job id goes under the camel-case key "jobId", unlike the "job_id" used by Apply,
		// Consultation and the other job requests; the URL constant is collectionUrl, separate
		// from CollectionUrl in getDataList.
		pairs.add(new BasicNameValuePair("jobId", job_id));
		String result = HttpUtils.getPostResult(BaseConfig.collectionUrl, pairs);
		return result;
	}

	// 取消收藏数据提交
	public static String Cancelcollection(String collection_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		// Cancels by collection_id rather than by job id, so the caller needs the id of the saved
		// entry.
		pairs.add(new BasicNameValuePair("collection_id", collection_id));
		String result = HttpUtils.getPostResult(BaseConfig.CancelcollectionUrl,
				pairs);
		return result;
	}

	// 个人中心实名认证出现type
	public static String Realnametype()
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		String result = HttpUtils.getPostResult(BaseConfig.RealnametypeUrl,
				pairs);
		return result;
	}

	// 个人中心实名认证数据获取
	public static String Authentication()
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		// Sends only the token, exactly like Realnametype; the two differ only in URL.
		pairs.add(new BasicNameValuePair("token", token));
		String result = HttpUtils.getPostResult(BaseConfig.AuthenticationUrl,
				pairs);
		return result;
	}

	// 邀约申请数据
	public static String Dispose(String job_id, String state_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("job_id", job_id));
		pairs.add(new BasicNameValuePair("state_id", state_id));
		String result = HttpUtils.getPostResult(BaseConfig.DisposeUrl, pairs);
		return result;
	}

	// 邀约选择
	public static String Choose(String job_id, String state_id)
	{
		// Builds the same three pairs as Dispose and differs only in posting to ChooseUrl.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("job_id", job_id));
		pairs.add(new BasicNameValuePair("state_id", state_id));
		String result = HttpUtils.getPostResult(BaseConfig.ChooseUrl, pairs);
		return result;
	}

	// 提交意向数据
	public static String Submitintention(String province_id, String city_id,
			String district_id, String cycle_id, String job_type_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		// Region, cycle and job type are all sent as id strings chosen by the caller.
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("province_id", province_id));
		pairs.add(new BasicNameValuePair("city_id", city_id));
		pairs.add(new BasicNameValuePair("district_id", district_id));
		pairs.add(new BasicNameValuePair("cycle_id", cycle_id));
		pairs.add(new BasicNameValuePair("job_type_id", job_type_id));
		String result = HttpUtils.getPostResult(BaseConfig.SubmitintentionUrl,
				pairs);
		return result;
	}

	// 推荐职位数据提交
	public static String Recommendjob(String member_id, String job_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("member_id", member_id));
		pairs.add(new BasicNameValuePair("job_id", job_id));
		String result = HttpUtils.getPostResult(BaseConfig.RecommendjobUrl,
				pairs);
		return result;
	}

	// 提交标签
	public static String Tag(String tag)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("tag", tag));
		String result = HttpUtils.getPostResult(BaseConfig.TagUrl, pairs);
		return result;
	}

	// 绑定帐号 帐号信息录入数据提交
	public static String Bank(String typeId, String account, String name,
			String code)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		// typeId is renamed to type_id on the wire, and code travels in the same request as the
		// account details.
		pairs.add(new BasicNameValuePair("type_id", typeId));
		pairs.add(new BasicNameValuePair("account", account));
		pairs.add(new BasicNameValuePair("name", name));
		pairs.add(new BasicNameValuePair("code", code));
		String result = HttpUtils.getPostResult(BaseConfig.BankUrl, pairs);
		return result;
	}

	// 考勤签到数据提交
	public static String Checkon(String job_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		// Checkon and Work send identical token and job_id pairs; only their URLs differ.
		pairs.add(new BasicNameValuePair("job_id", job_id));
		String result = HttpUtils.getPostResult(BaseConfig.CheckonUrl, pairs);
		return result;
	}

	// 开始上岗 数据提交
	public static String Work(String job_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("job_id", job_id));
		String result = HttpUtils.getPostResult(BaseConfig.WorkUrl, pairs);
		return result;
	}

	// 消息删除
	public static String Delmessage(String message_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("message_id", message_id));
		String result = HttpUtils.getPostResult(BaseConfig.DelmessageUrl, pairs);
		return result;
	}

	// 提交提现申请
	public static String Withdraw(String remain, String withdraw,
			String withdraw_type_id, String account_type_id)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token = PreferencesUtils.getStringPreferences("token", "token",
				null);
		// Both amounts are passed through as text; any comparison between remain and withdraw
		// happens outside this method.
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("remain", remain));
		pairs.add(new BasicNameValuePair("withdraw", withdraw));
		pairs.add(new BasicNameValuePair("withdraw_type_id", withdraw_type_id));
		pairs.add(new BasicNameValuePair("account_type_id", account_type_id));
		String result = HttpUtils.getPostResult(BaseConfig.WithdrawUrl, pairs);
		return result;
	}

	// 验证手机号
	public static String Smsertwo(String Telephone, String token)
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String token1 = PreferencesUtils.getStringPreferences("token", "token",
				null);
		// The stored session token goes under "token", while the argument named token is sent as
		// "b" and Telephone as "a"; the argument does not replace the stored token.
		pairs.add(new BasicNameValuePair("token", token1));
		pairs.add(new BasicNameValuePair("a", Telephone));
		pairs.add(new BasicNameValuePair("b", token));
		String result = HttpUtils.getPostResult(BaseConfig.SmsertwoUrl, pairs);
		return result;
	}

	/**
	 * 按类型请求对应接口，并将返回的json解析为指定类型的对象
	 * 
	 * @param type 接口类型
	 * @param pairs 请求参数
	 * @return 解析结果，失败时为null
	 */
	public static <T> T getDataList(Context context, int type,
			List<NameValuePair> pairs, Class<T> clazz)
	{
		String response = "";
		// Each type code selects one URL and the same pairs are posted unchanged; for example type
		// 9 posts to JobListUrl, and types 20, 21 and 22 post to the province, city and district
		// URLs.
		switch (type)
		{
		case 1:
			response = HttpUtils.getPostResult(BaseConfig.WagelistUrl, pairs);
			break;
		case 2:
			response = HttpUtils.getPostResult(BaseConfig.WithdrawlistUrl, pairs);
			break;
		case 3:
			response = HttpUtils.getPostResult(BaseConfig.RewardlistUrl, pairs);
			break;
		case 4:
			response = HttpUtils.getPostResult(BaseConfig.WithdrawrewardlistUrl,
					pairs);
			break;
		case 5:
			response = HttpUtils.getPostResult(BaseConfig.EndlistUrl, pairs);
			break;
		case 6:
			response = HttpUtils.getPostResult(BaseConfig.EnddetailUrl, pairs);
			break;
		case 7:
			response = HttpUtils.getPostResult(BaseConfig.MycenterUrl, pairs);
			break;
		case 8:
			response = HttpUtils.getPostResult(BaseConfig.SlideUrl, pairs);
			break;
		case 9:
			response = HttpUtils.getPostResult(BaseConfig.JobListUrl, pairs);
			break;
		case 10:
			response = HttpUtils.getPostResult(BaseConfig.BroadcastUrl, pairs);
			break;
		case 11:
			response = HttpUtils.getPostResult(BaseConfig.JobDetailUrl, pairs);
			break;
		case 12:
			response = HttpUtils.getPostResult(BaseConfig.RecruiterUrl, pairs);
			break;
		case 13:
			response = HttpUtils.getPostResult(BaseConfig.ParttimeUrl, pairs);
			break;
		case 14:
			// CollectionUrl is a separate constant from the collectionUrl used by Addcollection;
			// the two names differ only in case.
			response = HttpUtils.getPostResult(BaseConfig.CollectionUrl, pairs);
			break;
		case 15:
			response = HttpUtils.getPostResult(BaseConfig.InterviewUrl, pairs);
			break;
		case 16:
			response = HttpUtils.getPostResult(BaseConfig.MywageUrl, pairs);
			break;
		case 17:
			response = HttpUtils.getPostResult(BaseConfig.EnrollUrl, pairs);
			break;
		case 18:
			response = HttpUtils.getPostResult(BaseConfig.WaitclearUrl, pairs);
			break;
		case 19:
			response = HttpUtils.getPostResult(BaseConfig.MyrewardUrl, pairs);
			break;
		case 20:
			response = HttpUtils.getPostResult(BaseConfig.ProvinceUrl, pairs);
			break;
		case 21:
			response = HttpUtils.getPostResult(BaseConfig.CityUrl, pairs);
			break;
		case 22:
			response = HttpUtils.getPostResult(BaseConfig.DistrictUrl, pairs);
			break;
		case 23:
			response = HttpUtils.getPostResult(BaseConfig.DeclineUrl, pairs);
			break;
		case 24:
			response = HttpUtils.getPostResult(BaseConfig.TreasurerecordUrl, pairs);
			break;
		case 25:
			response = HttpUtils.getPostResult(BaseConfig.HunterrecordUrl, pairs);
			break;
		case 26:
			response = HttpUtils.getPostResult(BaseConfig.WaitcommentUrl, pairs);
			break;
		case 27:
			response = HttpUtils.getPostResult(BaseConfig.CrewListUrl, pairs);
			break;
		case 28:
			response = HttpUtils.getPostResult(BaseConfig.PigeonListUrl, pairs);
			break;
		case 29:
			response = HttpUtils.getPostResult(BaseConfig.CycleUrl, pairs);
			break;
		case 30:
			response = HttpUtils.getPostResult(BaseConfig.IntentionUrl, pairs);
			break;
		case 31:
			response = HttpUtils.getPostResult(BaseConfig.JobtypeUrl, pairs);
			break;
		case 32:
			response = HttpUtils.getPostResult(BaseConfig.InformationlistUrl, pairs);
			break;
		case 33:
			response = HttpUtils.getPostResult(BaseConfig.FindjobUrl, pairs);
			break;
		case 34:
			response = HttpUtils.getPostResult(BaseConfig.RecruitercommendUrl,
					pairs);
			break;
		case 35:
			response = HttpUtils.getPostResult(BaseConfig.RealnameshowUrl, pairs);
			break;
		case 36:
			response = HttpUtils.getPostResult(BaseConfig.AllcityUrl, pairs);
			break;
		case 37:
			response = HttpUtils.getPostResult(BaseConfig.HotUrl, pairs);
			break;
		case 38:
			response = HttpUtils.getPostResult(BaseConfig.HotListUrl, pairs);
			break;
		case 39:
			response = HttpUtils.getPostResult(BaseConfig.CommentListUrl, pairs);
			break;
		case 40:
			response = HttpUtils.getPostResult(BaseConfig.ConsultationListUrl,
					pairs);
			break;
		case 41:
			response = HttpUtils
					.getPostResult(BaseConfig.MyConsultationListUrl, pairs);
			break;
		case 42:
			response = HttpUtils.getPostResult(BaseConfig.BankListUrl, pairs);
			break;
		case 43:
			response = HttpUtils.getPostResult(BaseConfig.BbankShowUrl, pairs);
			break;
		case 44:
			response = HttpUtils.getPostResult(BaseConfig.JobMessageUrl, pairs);
			break;
		case 45:
			response = HttpUtils.getPostResult(BaseConfig.JobMessageDetailsUrl,
					pairs);
			break;
		case 46:
			response = HttpUtils.getPostResult(BaseConfig.RecommendJobUrl, pairs);
			break;
		case 47:
			response = HttpUtils.getPostResult(BaseConfig.SystemMessageUrl, pairs);
			break;
		case 48:
			response = HttpUtils.getPostResult(BaseConfig.ChecklistUrl, pairs);
			break;
		case 49:
			response = HttpUtils.getPostResult(BaseConfig.CheckUrl, pairs);
			break;
		case 50:
			response = HttpUtils.getPostResult(BaseConfig.StatedetailsUrl, pairs);
			break;
		default:
			break;
		}
		// Prints the raw reply to standard output before parsing, including the empty string for
		// an unknown type.
		System.out.println("coderesult------>" + response);
		T t = null;

		// A type outside 1 to 50 leaves response as the empty string, so no request is sent and null
		// is returned. That is the same result as an empty or unparseable response, and callers
		// cannot tell these cases apart.
		if (response != null && !response.equals(""))
		{
			// Only a Class is given, so a generic target such as a list of beans cannot be
			// described here; the reply has to map onto a plain class whose fields match the JSON.
			Gson gson = new Gson();

			try
			{
				// Any parse failure, such as a body that is not JSON or does not fit clazz, is only
				// logged, so callers get null rather than an exception.
				t = gson.fromJson(response, clazz);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Gson leaves fields absent from the JSON at their defaults, so a non-null result can
		// still be partly empty.
		return t;
	}
}
