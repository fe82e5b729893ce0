/*
 * Builds every server address once, when the class is first loaded: imgurl comes from a system
 * property with a fallback, and each endpoint string adds its own name to the private api prefix.
 * Because imgurl is read through a method call, none of these fields is a compile-time constant,
 * so callers read the values at run time and do not copy them in when compiled. Changing the
 * property after the class has loaded has no effect on any of them.
 */
package com.belrimex.constant;

/**
 * Server addresses. imgurl is the base address (the system property jobhours.server, no trailing
 * slash); every API address is imgurl + "/api/" + the constant's own name.
 */
public class BaseConfig {

	// 服务器地址（图片、网页也在其下）
	public static final String imgurl = System.getProperty("jobhours.server", "http://127.0.0.1:8080");

	/**
	 * Static fields initialize in textual order, so imgurl already holds its value here, and every
	 * constant below is built from this prefix in turn.
	 */
	private static final String api = imgurl + "/api/";

	/**
	 * Each value is the prefix plus the exact field name, case included, so with imgurl set to S
	 * this one becomes S/api/AdduserphotoUrl.
	 */
	public static final String AdduserphotoUrl = api + "AdduserphotoUrl";
	public static final String AllcityUrl = api + "AllcityUrl";
	/**
	 * The quoted path and the field name are separate texts, so renaming a field does not change
	 * its address and the compiler never checks that they still match.
	 */
	public static final String ApplyUrl = api + "ApplyUrl";
	public static final String AuthenticationUrl = api + "AuthenticationUrl";
	public static final String BankListUrl = api + "BankListUrl";
	public static final String BankUrl = api + "BankUrl";
	public static final String BbankShowUrl = api + "BbankShowUrl";
	public static final String BroadcastUrl = api + "BroadcastUrl";
	public static final String CancelcollectionUrl = api + "CancelcollectionUrl";
	public static final String ChangePasswordUrl = api + "ChangePasswordUrl";
	public static final String CheckUrl = api + "CheckUrl";
	public static final String ChecklistUrl = api + "ChecklistUrl";
	public static final String CheckonUrl = api + "CheckonUrl";
	public static final String ChooseUrl = api + "ChooseUrl";
	public static final String CityUrl = api + "CityUrl";
	/**
	 * Differs from CollectionUrl below only in letter case, and its path differs the same way, so
	 * the two constants name two distinct addresses.
	 */
	public static final String collectionUrl = api + "collectionUrl";
	public static final String CollectionUrl = api + "CollectionUrl";
	public static final String CommentListUrl = api + "CommentListUrl";
	public static final String CommentUrl = api + "CommentUrl";
	public static final String ComplaintUrl = api + "ComplaintUrl";
	public static final String ConsultationListUrl = api + "ConsultationListUrl";
	public static final String ConsultationUrl = api + "ConsultationUrl";
	public static final String CrewListUrl = api + "CrewListUrl";
	public static final String CycleUrl = api + "CycleUrl";
	public static final String DeclineUrl = api + "DeclineUrl";
	public static final String DelmessageUrl = api + "DelmessageUrl";
	public static final String DisposeUrl = api + "DisposeUrl";
	public static final String DistrictUrl = api + "DistrictUrl";
	public static final String EnddetailUrl = api + "EnddetailUrl";
	public static final String EndlistUrl = api + "EndlistUrl";
	public static final String EnrollUrl = api + "EnrollUrl";
	public static final String FindjobUrl = api + "FindjobUrl";
	public static final String GetForgetVerificationCodeUrl = api + "GetForgetVerificationCodeUrl";
	public static final String GetVerificationCodeUrl = api + "GetVerificationCodeUrl";
	public static final String HeadpicUrl = api + "HeadpicUrl";
	public static final String HotListUrl = api + "HotListUrl";
	public static final String HotUrl = api + "HotUrl";
	public static final String HunterrecordUrl = api + "HunterrecordUrl";
	public static final String ImageUploadUrl = api + "ImageUploadUrl";
	/**
	 * A separate address with a 2 in its path, not another name for ImageUploadUrl.
	 */
	public static final String ImageUploadUrl2 = api + "ImageUploadUrl2";
	public static final String InformationUrl = api + "InformationUrl";
	public static final String InformationlistUrl = api + "InformationlistUrl";
	public static final String IntentionUrl = api + "IntentionUrl";
	public static final String InterviewUrl = api + "InterviewUrl";
	public static final String JobDetailUrl = api + "JobDetailUrl";
	public static final String JobListUrl = api + "JobListUrl";
	public static final String JobMessageDetailsUrl = api + "JobMessageDetailsUrl";
	public static final String JobMessageUrl = api + "JobMessageUrl";
	public static final String JobtypeUrl = api + "JobtypeUrl";
	/**
	 * LoginOutUrl and LoginUrl share a start but are whole, separate paths, and none of these
	 * constants is built from another.
	 */
	public static final String LoginOutUrl = api + "LoginOutUrl";
	public static final String LoginUrl = api + "LoginUrl";
	public static final String MyConsultationListUrl = api + "MyConsultationListUrl";
	public static final String MycenterUrl = api + "MycenterUrl";
	public static final String MyrewardUrl = api + "MyrewardUrl";
	public static final String MywageUrl = api + "MywageUrl";
	public static final String ParttimeUrl = api + "ParttimeUrl";
	public static final String PigeonListUrl = api + "PigeonListUrl";
	public static final String ProvinceUrl = api + "ProvinceUrl";
	public static final String RealnameUrl = api + "RealnameUrl";
	public static final String RealnameshowUrl = api + "RealnameshowUrl";
	public static final String RealnametypeUrl = api + "RealnametypeUrl";
	/**
	 * RecommendJobUrl and RecommendjobUrl, like the collection pair, differ only in case and give
	 * two different addresses.
	 */
	public static final String RecommendJobUrl = api + "RecommendJobUrl";
	public static final String RecommendjobUrl = api + "RecommendjobUrl";
	public static final String RecruiterUrl = api + "RecruiterUrl";
	public static final String RecruitercommendUrl = api + "RecruitercommendUrl";
	public static final String RegisterUrl = api + "RegisterUrl";
	public static final String RegisteridUrl = api + "RegisteridUrl";
	public static final String RewardlistUrl = api + "RewardlistUrl";
	public static final String SetForgetNewPasswordUrl = api + "SetForgetNewPasswordUrl";
	public static final String SlideUrl = api + "SlideUrl";
	public static final String SmsertwoUrl = api + "SmsertwoUrl";
	public static final String StatedetailsUrl = api + "StatedetailsUrl";
	public static final String SubmitintentionUrl = api + "SubmitintentionUrl";
	public static final String SystemMessageUrl = api + "SystemMessageUrl";
	public static final String TagUrl = api + "TagUrl";
	public static final String TreasurerecordUrl = api + "TreasurerecordUrl";
	public static final String ValidcodeUrl = api + "ValidcodeUrl";
	public static final String WagelistUrl = api + "WagelistUrl";
	public static final String WaitclearUrl = api + "WaitclearUrl";
	public static final String WaitcommentUrl = api + "WaitcommentUrl";
	public static final String WithdrawUrl = api + "WithdrawUrl";
	public static final String WithdrawlistUrl = api + "WithdrawlistUrl";
	/**
	 * WithdrawrewardlistUrl, WithdrawlistUrl and WithdrawUrl are three separate paths that only
	 * share the Withdraw start.
	 */
	public static final String WithdrawrewardlistUrl = api + "WithdrawrewardlistUrl";
	public static final String WorkUrl = api + "WorkUrl";
	/**
	 * checkupdate lacks the Url suffix but follows the same rule, so its path ends in
	 * /api/checkupdate.
	 */
	public static final String checkupdate = api + "checkupdate";
}
