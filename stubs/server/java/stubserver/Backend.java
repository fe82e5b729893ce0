/*
 * Stand-in backend state and API handlers for StubServer: every endpoint the app's BaseConfig
 * names (map from constant name to handler), over in-memory state seeded from seed.json.
 * Replies use the envelope {status, message, data}, status and every scalar as strings.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

class Backend
{
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	interface H
	{
		JsonElement run(Req q) throws Exception;
	}

	record Part(String filename, byte[] data)
	{
	}

	static class Req
	{
		Map<String, String> params;
		Map<String, Part> files;
		JsonObject me;

		String p(String k)
		{
			String v = params.get(k);
			return v == null ? "" : v;
		}
	}

	private final String base;
	private final JsonObject version;
	private final List<JsonObject> provinces, cities, districts, cycles, jobtypes, hots, slides, broadcasts,
			recruiters, jobs, members, enlists, messages, sysmessages, collections, consultations, records,
			pigeons;
	private final Map<String, H> api = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>(); // token -> member_id
	private final Map<String, String> codes = new HashMap<>(); // purpose:phone -> code
	private final Map<String, String> lastCode = new ConcurrentHashMap<>(); // phone -> code
	private final Set<String> verified = new HashSet<>(); // 找回密码已验证的手机
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Set<String> down = new HashSet<>(); // 测试用：回 500 的接口
	private final Random rnd = new Random();
	private int seq = 1000;

	Backend(String base, JsonObject seed)
	{
		this.base = base;
		version = seed.getAsJsonObject("version");
		provinces = list(seed, "provinces");
		cities = list(seed, "cities");
		districts = list(seed, "districts");
		cycles = list(seed, "cycles");
		jobtypes = list(seed, "jobtypes");
		hots = list(seed, "hots");
		slides = list(seed, "slides");
		broadcasts = list(seed, "broadcasts");
		recruiters = list(seed, "recruiters");
		jobs = list(seed, "jobs");
		members = list(seed, "members");
		enlists = list(seed, "enlists");
		messages = list(seed, "messages");
		sysmessages = list(seed, "sysmessages");
		collections = list(seed, "collections");
		consultations = list(seed, "consultations");
		records = list(seed, "records");
		pigeons = list(seed, "pigeons");
		routes();
	}

	synchronized JsonElement call(String name, Map<String, String> params, Map<String, Part> files) throws Exception
	{
		H h = api.get(name);
		if (h == null)
			return null;
		if (down.contains(name))
			throw new IllegalStateException(name + " 停用（测试）");
		Req q = new Req();
		q.params = params;
		q.files = files;
		String id = sessions.get(q.p("token"));
		q.me = id == null ? null : find(members, "member_id", id);
		return h.run(q);
	}

	String smsCode(String phone)
	{
		return lastCode.get(phone);
	}

	// 测试用：更新接口提供的版本号与是否强制更新
	synchronized void offerVersion(int code, boolean force)
	{
		version.addProperty("lastVerCode", String.valueOf(code));
		version.addProperty("force", force ? "1" : "0");
	}

	// 测试用：给该手机号的会员发一条消息
	synchronized void addMessage(String phone, String content)
	{
		messages.add(o("message_id", id(), "member_id", s(byPhone(phone), "member_id"), "content", content,
				"create_time", now()));
	}

	// 测试用：接口 name 回 500（如同请求失败），或恢复
	synchronized void down(String name, boolean on)
	{
		if (on)
			down.add(name);
		else
			down.remove(name);
	}

	// 测试用：接口 name 回答固定的 json
	synchronized void answer(String name, String json)
	{
		api.put(name, q -> JsonParser.parseString(json));
	}

	byte[] file(String name)
	{
		return uploads.get(name);
	}

	private void pub(String name, H h)
	{
		api.put(name, h);
	}

	// 需要登录的接口：token 无效时回 100
	private void priv(String name, H h)
	{
		api.put(name, q -> q.me == null ? fail("100", "登录已失效，请重新登录") : h.run(q));
	}

	private void routes()
	{
		// ---- 账号 ----
		pub("GetVerificationCodeUrl", q -> sendCode(q.p("phone"), "register"));
		pub("GetForgetVerificationCodeUrl", q -> sendCode(q.p("phone"), "forget"));
		pub("RegisterUrl", q -> {
			String phone = q.p("phone"), pw = q.p("password");
			if (byPhone(phone) != null)
				return fail("300", "该手机号已注册");
			if (q.p("code").isEmpty() || !q.p("code").equals(codes.get("register:" + phone)))
				return fail("300", "验证码错误");
			if (pw.length() < 6 || pw.length() > 16)
				return fail("300", "密码长度为6-16位");
			if (!pw.equals(q.p("confirmPwd")))
				return fail("300", "两次输入的密码不一致");
			codes.remove("register:" + phone);
			JsonObject leader = byPhone(q.p("leader"));
			members.add(o("member_id", id(), "phone", phone, "password", pw, "leader",
					leader == null ? "" : s(leader, "member_id"), "register_id", "", "name", "", "sex_id", "3",
					"birth", "", "height", "", "school", "", "education_id", "", "tel", phone, "introduction", "",
					"head_pic", "", "photo", new JsonArray(), "tag", new JsonArray(), "userlv", "1", "hunterlv", "1",
					"pigeonlv", "0", "score", "", "money", "0.00", "success", "0",
					"intention", o("province_id", "", "city_id", "", "district_id", "", "cycle", new JsonArray(),
							"job_type", new JsonArray()),
					"wage", o("accumulative", "0.00", "remain", "0.00", "withdraw", "0.00"),
					"reward", o("accumulative", "0.00", "remain", "0.00", "withdraw", "0.00"),
					"accounts", new JsonArray()));
			return ok("注册成功");
		});
		pub("LoginUrl", q -> {
			JsonObject m = byPhone(q.p("phone"));
			if (m == null || !s(m, "password").equals(q.p("password")))
				return fail("300", "手机号或密码错误");
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, s(m, "member_id"));
			return ok("登录成功", o("token", token, "head_pic", abs(s(m, "head_pic"))));
		});
		priv("RegisteridUrl", q -> {
			q.me.addProperty("register_id", q.p("register_id"));
			return ok("成功");
		});
		priv("LoginOutUrl", q -> {
			sessions.remove(q.p("token"));
			return ok("退出成功");
		});
		priv("ChangePasswordUrl", q -> {
			String pw = q.p("newpwd");
			if (!s(q.me, "password").equals(q.p("oldpwd")))
				return fail("300", "原密码错误");
			if (pw.length() < 6 || pw.length() > 16)
				return fail("300", "密码长度为6-16位");
			if (!pw.equals(q.p("confirmpwd")))
				return fail("300", "两次输入的密码不一致");
			q.me.addProperty("password", pw);
			return ok("密码修改成功");
		});
		pub("ValidcodeUrl", q -> {
			String phone = q.p("phone");
			if (q.p("code").isEmpty() || !q.p("code").equals(codes.get("forget:" + phone)))
				return fail("300", "验证码错误");
			codes.remove("forget:" + phone);
			verified.add(phone);
			return ok("验证成功");
		});
		pub("SetForgetNewPasswordUrl", q -> {
			String phone = q.p("phone"), pw = q.p("newPwd");
			JsonObject m = byPhone(phone);
			if (m == null || !verified.contains(phone))
				return fail("300", "请先验证手机号");
			if (pw.length() < 6 || pw.length() > 16)
				return fail("300", "密码长度为6-16位");
			if (!pw.equals(q.p("confirmPwd")))
				return fail("300", "两次输入的密码不一致");
			verified.remove(phone);
			m.addProperty("password", pw);
			return ok("密码重置成功");
		});
		priv("SmsertwoUrl", q -> {
			issueCode("bank", q.p("a"));
			return ok("验证码已发送");
		});

		// ---- 首页与基础数据 ----
		pub("SlideUrl", q -> ok("成功", arr(map(slides, x -> o("pic", abs(s(x, "pic")), "type_id", s(x, "type_id"),
				"url", abs(s(x, "url")))))));
		pub("BroadcastUrl", q -> ok("成功", arr(broadcasts)));
		pub("HotUrl", q -> ok("成功", arr(map(hots, x -> o("job_class_id", s(x, "job_class_id"), "name", s(x, "name"),
				"logo", abs(s(x, "logo")))))));
		pub("AllcityUrl", q -> ok("成功", arr(map(cities, x -> o("city_id", s(x, "city_id"), "city_name",
				s(x, "city_name"))))));
		pub("ProvinceUrl", q -> ok("成功", arr(provinces)));
		pub("CityUrl", q -> ok("成功", arr(map(filter(cities, x -> s(x, "province_id").equals(q.p("province_id"))),
				x -> o("city_id", s(x, "city_id"), "city_name", s(x, "city_name"))))));
		pub("DistrictUrl", q -> {
			List<JsonObject> l = new ArrayList<>();
			l.add(o("district_id", "0", "district_name", "全部"));
			for (JsonObject d : filter(districts, x -> s(x, "city_id").equals(q.p("city_id"))))
				l.add(o("district_id", s(d, "district_id"), "district_name", s(d, "district_name")));
			return ok("成功", arr(l));
		});
		pub("CycleUrl", q -> ok("成功", arr(cycles)));
		// 每个元素同时带两种形状：type_id/name（平铺）与 pname/list（两级）
		pub("JobtypeUrl", q -> ok("成功", arr(map(jobtypes, g -> o("type_id", s(g, "type_id"), "name", s(g, "name"),
				"pname", s(g, "name"), "list", g.get("list"))))));
		pub("JobListUrl", q -> {
			JsonObject c = find(cities, "city_name", q.p("city"));
			return page(q, map(filter(newest(jobs, "publish_time"),
					j -> c == null || s(j, "city_id").equals(s(c, "city_id"))), j -> recommendRow(j, q.me)), false);
		});
		pub("HotListUrl", q -> page(q, map(filter(newest(jobs, "publish_time"),
				j -> typeMatches(s(j, "type_id"), q.p("job_class_id"))), j -> recommendRow(j, q.me)), false));
		pub("FindjobUrl", q -> {
			String city = q.p("city_id"), district = q.p("district_id"),
					cycle = q.p("cycle_id"), type = q.p("job_type_id"), query = q.p("query").trim();
			return page(q, map(filter(newest(jobs, "publish_time"), j -> (any(city) || s(j, "city_id").equals(city))
					&& (any(district) || s(j, "district_id").equals(district))
					&& (any(cycle) || s(j, "cycle_id").equals(cycle))
					&& (any(type) || typeMatches(s(j, "type_id"), type))
					&& (query.isEmpty() || (s(j, "title") + s(j, "work_content") + typeName(s(j, "type_id"))
							+ s(rec(j), "company_name")).contains(query))), this::jobRow), false);
		});

		// ---- 职位详情、雇主 ----
		pub("JobDetailUrl", q -> {
			JsonObject j = find(jobs, "job_id", q.p("job_id"));
			if (j == null)
				return fail("300", "职位不存在");
			j.addProperty("read_num", String.valueOf(Integer.parseInt(s(j, "read_num")) + 1));
			JsonObject d = jobRow(j);
			for (String k : new String[] { "need_people_num", "start_date", "end_date", "work_start_time",
					"work_end_time", "work_place", "is_interview", "work_content", "address", "lng", "lat",
					"dead_time", "read_num" })
				d.addProperty(k, s(j, k));
			d.addProperty("job_type_name", typeName(s(j, "type_id")));
			d.addProperty("recruiter_name", s(rec(j), "company_name"));
			d.addProperty("collectiontype", q.me != null && myCollection(q.me, s(j, "job_id")) != null ? "1" : "0");
			Set<String> apps = new LinkedHashSet<>(); // 每个报名的会员一次
			for (JsonObject e : filter(enlists, e -> s(e, "job_id").equals(s(j, "job_id"))))
				apps.add(s(e, "member_id"));
			d.addProperty("enlist_count", String.valueOf(apps.size()));
			d.add("head_pic", arr(map(new ArrayList<>(apps), m -> abs(s(member(m), "head_pic")))));
			List<JsonObject> cm = comments(s(j, "job_id"));
			d.addProperty("comment_count", String.valueOf(cm.size()));
			d.add("comment_info", cm.isEmpty()
					? o("comment_head_pic", "", "comment_nickname", "", "comment_content", "",
							"comment_publish_time", "", "title", "", "comment_lv", "1", "score", "0")
					: o("comment_head_pic", s(cm.get(0), "head_pic"), "comment_nickname", s(cm.get(0), "nickname"),
							"comment_content", s(cm.get(0), "content"), "comment_publish_time",
							s(cm.get(0), "create_time"), "title", s(cm.get(0), "title"), "comment_lv",
							s(cm.get(0), "lv"), "score", s(cm.get(0), "score")));
			List<JsonObject> cs = consults(s(j, "job_id"), null);
			d.addProperty("consultation_Count", String.valueOf(cs.size()));
			d.add("consultation", cs.isEmpty()
					? o("consultation_head_pic", "", "consultation_nickname", "", "consultation_publish_time", "",
							"consultation_content", "", "replay", "", "consultation_lv", "1")
					: o("consultation_head_pic", s(cs.get(0), "head_pic"), "consultation_nickname",
							s(cs.get(0), "nickname"), "consultation_publish_time", s(cs.get(0), "create_time"),
							"consultation_content", s(cs.get(0), "content"), "replay", s(cs.get(0), "replay"),
							"consultation_lv", s(cs.get(0), "lv")));
			return ok("成功", arr(List.of(d)));
		});
		pub("RecruiterUrl", q -> {
			JsonObject r = find(recruiters, "recruiter_id", q.p("recruiter_id"));
			if (r == null)
				return fail("300", "雇主不存在");
			return ok("成功", arr(List.of(o("recruiter_id", s(r, "recruiter_id"), "logo", abs(s(r, "logo")),
					"company_name", s(r, "company_name"), "address", s(r, "address"), "intro", s(r, "intro"),
					"score", s(r, "score"), "pic", arr(map(strs(r, "pic"), this::abs))))));
		});
		pub("ParttimeUrl", q -> {
			JsonObject r = find(recruiters, "recruiter_id", q.p("recruiter_id"));
			if (r == null)
				return fail("300", "雇主不存在");
			return ok("成功", o("company_info", o("recruiter_name", s(r, "company_name"), "recruiter_logo",
					abs(s(r, "logo"))), "job_info", arr(map(filter(newest(jobs, "publish_time"),
							j -> s(j, "recruiter_id").equals(s(r, "recruiter_id"))), this::jobRow))));
		});
		pub("CommentListUrl", q -> page(q, comments(q.p("job_id")), false));
		pub("ConsultationListUrl", q -> page(q, consults(q.p("job_id"), null), false));
		priv("MyConsultationListUrl", q -> page(q, consults(q.p("job_id"), s(q.me, "member_id")), false));
		priv("ConsultationUrl", q -> {
			String c = q.p("content");
			if (find(jobs, "job_id", q.p("job_id")) == null)
				return fail("300", "职位不存在");
			if (c.trim().isEmpty() || c.length() > 100)
				return fail("300", "咨询内容为1-100字");
			consultations.add(o("consultation_id", id(), "job_id", q.p("job_id"), "member_id", s(q.me, "member_id"),
					"content", c, "replay", "", "create_time", now()));
			return ok("咨询已提交");
		});

		// ---- 收藏 ----
		priv("collectionUrl", q -> {
			String jobId = q.p("jobId");
			if (find(jobs, "job_id", jobId) == null)
				return fail("300", "职位不存在");
			if (myCollection(q.me, jobId) != null)
				return fail("300", "您已收藏该职位");
			collections.add(o("collection_id", id(), "member_id", s(q.me, "member_id"), "job_id", jobId));
			return ok("收藏成功");
		});
		priv("CollectionUrl", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : mine(collections, q.me))
			{
				JsonObject r = jobRow(find(jobs, "job_id", s(c, "job_id")));
				r.addProperty("collection_id", s(c, "collection_id"));
				rows.add(0, r);
			}
			return page(q, rows, true);
		});
		priv("CancelcollectionUrl", q -> {
			List<String> ids = Arrays.asList(q.p("collection_id").split(","));
			if (!collections.removeIf(c -> s(c, "member_id").equals(s(q.me, "member_id"))
					&& ids.contains(s(c, "collection_id"))))
				return fail("300", "请选择要取消的收藏");
			return ok("取消收藏成功");
		});

		// ---- 报名流程 ----
		priv("ApplyUrl", q -> {
			JsonObject j = find(jobs, "job_id", q.p("job_id"));
			if (j == null)
				return fail("300", "职位不存在");
			if (s(q.me, "name").isEmpty())
				return fail("305", "尚未完善个人资料");
			if (active(q.me, s(j, "job_id")) != null)
				return fail("300", "您已报名该职位");
			enlists.add(o("enlist_id", id(), "member_id", s(q.me, "member_id"), "job_id", s(j, "job_id"), "stage",
					"interview", "interview_state", "3", "create_time", now()));
			return ok("报名成功");
		});
		priv("InterviewUrl", q -> page(q, map(stage(q.me, "interview"), this::appRow), true));
		priv("EnrollUrl", q -> page(q, map(stage(q.me, "enroll"), this::appRow), true));
		priv("DeclineUrl", q -> page(q, map(stage(q.me, "declined"), this::appRow), true));
		priv("WaitclearUrl", q -> page(q, map(stage(q.me, "work"), this::appRow), true));
		priv("WaitcommentUrl", q -> page(q, map(stage(q.me, "comment"), this::appRow), true));
		priv("EndlistUrl", q -> page(q, map(stage(q.me, "end"), this::appRow), true));
		priv("DisposeUrl", q -> {
			JsonObject e = first(mine(enlists, q.me), x -> s(x, "job_id").equals(q.p("job_id"))
					&& s(x, "stage").equals("interview") && s(x, "interview_state").equals("1"));
			if (e == null)
				return fail("300", "没有待确认的面试邀请");
			if (q.p("state_id").equals("2"))
			{
				// 接受面试：雇主一方不在本应用里，直接发出录取通知（待录取）
				set(e, "interview_state", "2", "stage", "enroll", "enrollment_id", id(), "state_id", "1",
						"residue_time", "48", "report_time", later(2));
				markMessage(e, "22", "interview_type_id", "2");
				messages.add(o("message_id", id(), "member_id", s(e, "member_id"), "type_id", "23", "job_id",
						s(e, "job_id"), "enlist_id", s(e, "enlist_id"), "enroll_type_id", "0", "content",
						"恭喜您被【" + s(job(e), "title") + "】录取。", "create_time", now()));
				return ok("已确认面试");
			}
			if (q.p("state_id").equals("3"))
			{
				set(e, "stage", "declined", "cause", "已拒绝面试");
				markMessage(e, "22", "interview_type_id", "1");
				return ok("已拒绝面试");
			}
			return fail("300", "参数错误");
		});
		priv("ChooseUrl", q -> {
			JsonObject e = first(mine(enlists, q.me), x -> s(x, "job_id").equals(q.p("job_id"))
					&& s(x, "stage").equals("enroll") && s(x, "state_id").equals("1"));
			if (e == null)
				return fail("300", "没有待确认的录取通知");
			if (q.p("state_id").equals("2"))
			{
				set(e, "stage", "work", "state_id", "2", "labor_relation_id", id(), "hiredate", now(), "day_count",
						"0", "work_state", "0");
				e.add("checks", new JsonArray());
				markMessage(e, "23", "enroll_type_id", "2");
				return ok("已接受录用");
			}
			if (q.p("state_id").equals("3"))
			{
				set(e, "stage", "declined", "cause", "已拒绝录用");
				markMessage(e, "23", "enroll_type_id", "1");
				return ok("已拒绝录用");
			}
			return fail("300", "参数错误");
		});
		priv("StatedetailsUrl", q -> {
			JsonObject e = first(mine(enlists, q.me), x -> s(x, "enlist_id").equals(q.p("enlist_id")));
			if (e == null)
				return fail("300", "通知不存在");
			boolean interview = !q.p("interview_id").isEmpty();
			return ok("成功", detail(job(e), e, s(e, interview ? "interview_time" : "report_time"), "", interview));
		});
		priv("CommentUrl", q -> {
			JsonObject e = relation(q);
			String c = q.p("content"), score = q.p("score");
			if (e == null || !s(e, "stage").equals("comment"))
				return fail("300", "该工作不能评价");
			if (c.trim().isEmpty() || c.length() > 100)
				return fail("300", "评价内容为1-100字");
			if (!score.matches("[0-5]"))
				return fail("300", "请选择评分");
			set(e, "stage", "end", "comment_content", c, "comment_score", score, "comment_time", now());
			return ok("评价成功");
		});
		priv("ComplaintUrl", q -> {
			JsonObject e = relation(q);
			String c = q.p("content");
			if (e == null || !s(e, "stage").equals("end"))
				return fail("300", "该工作不能投诉");
			if (!s(e, "complaint_id").isEmpty())
				return fail("300", "您已投诉过该工作");
			if (c.trim().isEmpty() || c.length() > 100)
				return fail("300", "投诉内容为1-100字");
			set(e, "complaint_id", id(), "complaint_content", c, "complaint_state", "1", "complaint_result", "",
					"deal_time", "");
			return ok("投诉已提交");
		});
		priv("EnddetailUrl", q -> {
			JsonObject e = first(mine(enlists, q.me), x -> s(x, "labor_relation_id").equals(q.p("labor_relation_id"))
					|| (q.p("labor_relation_id").isEmpty() && s(x, "enlist_id").equals(q.p("enlist_id"))));
			if (e == null)
				return fail("300", "记录不存在");
			return ok("成功", o("hiredate", s(e, "hiredate"), "dimissiondate", s(e, "dimissiondate"), "number",
					s(e, "number"), "content", s(e, "complaint_content"), "result", s(e, "complaint_result"),
					"deal_time", s(e, "deal_time"), "state_id", s(e, "complaint_state"), "enlist_id",
					s(e, "enlist_id"), "comment_content", s(e, "comment_content")));
		});

		// ---- 考勤 ----
		priv("CheckUrl", q -> {
			JsonObject e = relation(q);
			if (e == null)
				return fail("300", "没有该工作");
			return ok("成功", o("job_id", s(e, "job_id"), "title", s(job(e), "title"), "work_state",
					s(e, "work_state"), "day_count", s(e, "day_count")));
		});
		priv("ChecklistUrl", q -> {
			JsonObject e = relation(q);
			if (e == null)
				return fail("300", "没有该工作");
			List<String> t = strs(e, "checks");
			t.sort(Comparator.reverseOrder());
			return page(q, map(t, x -> o("check_time", x)), true);
		});
		priv("WorkUrl", q -> {
			JsonObject e = first(stage(q.me, "work"), x -> s(x, "job_id").equals(q.p("job_id")));
			if (e == null)
				return fail("300", "您没有该岗位的工作");
			if (s(e, "work_state").equals("1"))
				return fail("300", "已经上岗");
			e.addProperty("work_state", "1");
			return ok("上岗成功");
		});
		priv("CheckonUrl", q -> {
			JsonObject e = first(stage(q.me, "work"), x -> s(x, "job_id").equals(q.p("job_id")));
			if (e == null)
				return fail("300", "您没有该岗位的工作");
			if (!s(e, "work_state").equals("1"))
				return fail("300", "请先开始上岗");
			String now = now();
			if (strs(e, "checks").stream().anyMatch(t -> t.startsWith(now.substring(0, 10))))
				return fail("300", "今天已经签到");
			e.getAsJsonArray("checks").add(now);
			e.addProperty("day_count", String.valueOf(Integer.parseInt(s(e, "day_count")) + 1));
			return ok("签到成功");
		});

		// ---- 消息 ----
		priv("JobMessageUrl", q -> page(q, map(newest(mine(messages, q.me), "create_time"), m -> {
			JsonObject j = find(jobs, "job_id", s(m, "job_id"));
			return o("message_id", s(m, "message_id"), "type_id", s(m, "type_id"), "content", s(m, "content"),
					"create_time", s(m, "create_time"), "job", s(j, "title"), "job_id", s(m, "job_id"), "recruiter_id",
					s(j, "recruiter_id"), "interview_type_id", or(s(m, "interview_type_id"), "0"), "enroll_type_id",
					or(s(m, "enroll_type_id"), "0"));
		}), false));
		priv("JobMessageDetailsUrl", q -> {
			JsonObject m = first(mine(messages, q.me), x -> s(x, "message_id").equals(q.p("message_id")));
			if (m == null)
				return fail("300", "消息不存在");
			JsonObject e = find(enlists, "enlist_id", s(m, "enlist_id"));
			return ok("成功", detail(find(jobs, "job_id", s(m, "job_id")), e, s(m, "create_time"), s(m, "content"),
					s(m, "type_id").equals("22")));
		});
		priv("DelmessageUrl", q -> {
			if (!messages.removeIf(m -> s(m, "member_id").equals(s(q.me, "member_id"))
					&& s(m, "message_id").equals(q.p("message_id"))))
				return fail("300", "消息不存在");
			return ok("删除成功");
		});
		priv("SystemMessageUrl", q -> page(q, map(newest(sysmessages, "time"), m -> o("message_id",
				s(m, "message_id"), "title", s(m, "title"), "time", s(m, "time"))), false));
		priv("RecommendJobUrl", q -> {
			List<String> want = strs(q.me.getAsJsonObject("intention"), "job_type");
			List<JsonObject> l = filter(newest(jobs, "publish_time"), j -> active(q.me, s(j, "job_id")) == null);
			l.sort(Comparator.comparing(j -> want.contains(s(j, "type_id")) ? 0 : 1));
			return ok("成功", arr(map(l.subList(0, Math.min(5, l.size())), j -> o("job_id", s(j, "job_id"),
					"recruiter_id", s(j, "recruiter_id"), "job_type", typeName(s(j, "type_id")), "job_name",
					s(j, "title"), "create_time", s(j, "publish_time")))));
		});
		priv("RecommendjobUrl", q -> {
			List<JsonObject> to = new ArrayList<>(), js = new ArrayList<>();
			for (String id : q.p("member_id").split(","))
			{
				JsonObject m = find(members, "member_id", id.trim());
				if (m == null || !s(m, "leader").equals(s(q.me, "member_id")))
					return fail("300", "只能向自己的族员推荐");
				to.add(m);
			}
			for (String id : q.p("job_id").split(","))
			{
				JsonObject j = find(jobs, "job_id", id.trim());
				if (j == null)
					return fail("300", "职位不存在");
				js.add(j);
			}
			for (JsonObject m : to)
				for (JsonObject j : js)
					messages.add(o("message_id", id(), "member_id", s(m, "member_id"), "type_id", "27", "job_id",
							s(j, "job_id"), "content", "您的猎人" + nick(q.me) + "为您推荐了职位【" + s(j, "title") + "】。",
							"create_time", now()));
			return ok("推荐成功");
		});

		// ---- 个人资料 ----
		priv("MycenterUrl", q -> {
			JsonObject m = q.p("member_id").isEmpty() ? q.me : find(members, "member_id", q.p("member_id"));
			if (m == null)
				return fail("300", "用户不存在");
			return ok("成功", arr(List.of(o("member_id", s(m, "member_id"), "nickname", s(m, "name"), "head_pic",
					abs(s(m, "head_pic")), "sex_id", s(m, "sex_id"), "phone", s(m, "phone"), "tag", m.get("tag"),
					"realname_type", authType(m).equals("2") ? "1" : "0", "userlv", s(m, "userlv"), "hunterlv",
					s(m, "hunterlv"), "pigeonlv", s(m, "pigeonlv"), "score", s(m, "score"), "photo",
					arr(map(strs(m, "photo"), this::abs))))));
		});
		pub("ImageUploadUrl", q -> {
			Part f = q.files.get("logo");
			if (f == null)
				return fail("300", "请选择图片");
			return ok("上传成功", o("logo", store(f)));
		});
		priv("ImageUploadUrl2", q -> {
			Part f = q.files.get("file");
			if (f == null)
				return fail("300", "请选择图片");
			JsonObject r = q.me.getAsJsonObject("realname");
			boolean front = q.p("is_front").equals("1") && r != null;
			return ok("上传成功", o("file_url", store(f), "name", front ? s(r, "realname") : "", "id_card",
					front ? s(r, "id_num") : ""));
		});
		priv("HeadpicUrl", q -> {
			q.me.addProperty("head_pic", q.p("head_pic"));
			return ok("头像修改成功");
		});
		priv("AdduserphotoUrl", q -> {
			JsonArray a;
			try
			{
				a = JsonParser.parseString(q.p("photo").isEmpty() ? "[]" : q.p("photo")).getAsJsonArray();
			} catch (RuntimeException ex)
			{
				return fail("300", "参数错误");
			}
			q.me.add("photo", a);
			return ok("上传成功");
		});
		priv("TagUrl", q -> {
			q.me.add("tag", arr(split(q.p("tag"))));
			return ok("标签保存成功");
		});
		priv("InformationlistUrl", q -> ok("成功", o("name", s(q.me, "name"), "school", s(q.me, "school"),
				"introduction", s(q.me, "introduction"), "birth", s(q.me, "birth"), "sex_id", s(q.me, "sex_id"),
				"education_id", s(q.me, "education_id"), "height", s(q.me, "height"))));
		priv("InformationUrl", q -> {
			if (q.p("nickname").trim().isEmpty())
				return fail("300", "请填写姓名");
			set(q.me, "name", q.p("nickname"));
			for (String k : new String[] { "sex_id", "birth", "height", "school", "education_id", "tel",
					"introduction" })
				set(q.me, k, q.p(k));
			return ok("保存成功");
		});
		priv("RealnameshowUrl", q -> {
			JsonObject r = q.me.getAsJsonObject("realname");
			if (r == null)
				return fail("400", "暂无认证信息");
			return ok("成功", o("realname", s(r, "realname"), "id_num", s(r, "id_num"), "id_card_pic_a",
					abs(s(r, "id_card_pic_a")), "id_card_pic_b", abs(s(r, "id_card_pic_b"))));
		});
		priv("RealnameUrl", q -> {
			q.me.add("realname", o("realname", q.p("realname"), "phone", q.p("phone"), "id_num", q.p("idnum"),
					"id_card_pic_a", q.p("picA"), "id_card_pic_b", q.p("picB"), "user_type_id", q.p("user_type_id"),
					"type_id", "1", "reason", ""));
			return ok("提交成功，等待审核");
		});
		priv("AuthenticationUrl", q -> ok("成功", arr(List.of(o("type_id", authType(q.me), "reason",
				s(q.me.getAsJsonObject("realname"), "reason"))))));
		priv("RealnametypeUrl", q -> ok("成功", o("type", authType(q.me))));
		priv("IntentionUrl", q -> {
			JsonObject in = q.me.getAsJsonObject("intention");
			List<JsonObject> types = new ArrayList<>();
			for (JsonObject g : jobtypes)
				for (JsonElement t : g.getAsJsonArray("list"))
					types.add(o("type_id", s(t.getAsJsonObject(), "id"), "type", s(t.getAsJsonObject(), "name")));
			return ok("成功", arr(List.of(o("cycle_list", arr(cycles), "job_type_list", arr(types), "user_cycle",
					in.get("cycle"), "user_job_type", in.get("job_type"), "user_area",
					arr(List.of(s(in, "province_id"), s(in, "city_id"), s(in, "district_id")))))));
		});
		priv("SubmitintentionUrl", q -> {
			String jt = q.p("job_type_id").trim();
			List<String> types = new ArrayList<>();
			if (jt.startsWith("["))
				for (JsonElement x : JsonParser.parseString(jt).getAsJsonArray())
					types.add(x.getAsString());
			else
				types = split(jt);
			q.me.add("intention", o("province_id", q.p("province_id"), "city_id", q.p("city_id"), "district_id",
					q.p("district_id"), "cycle", arr(split(q.p("cycle_id"))), "job_type", arr(types)));
			return ok("保存成功");
		});
		priv("PigeonListUrl", q -> page(q, map(mine(pigeons, q.me), x -> {
			JsonObject r = jobRow(find(jobs, "job_id", s(x, "job_id")));
			r.addProperty("time", s(x, "time"));
			return r;
		}), true));
		priv("RecruitercommendUrl", q -> {
			Map<String, JsonArray> by = new LinkedHashMap<>();
			for (JsonObject e : newest(filter(mine(enlists, q.me), x -> !s(x, "rc_content").isEmpty()), "rc_time"))
				by.computeIfAbsent(s(rec(job(e)), "company_name"), k -> new JsonArray()).add(o("time",
						s(e, "rc_time"), "content", s(e, "rc_content"), "score", s(e, "rc_score")));
			List<JsonObject> rows = new ArrayList<>();
			by.forEach((k, v) -> rows.add(o("company_name", k, "comment_data", v)));
			return page(q, rows, true);
		});

		// ---- 钱包、族员 ----
		priv("MywageUrl", q -> {
			JsonObject w = q.me.getAsJsonObject("wage");
			return ok("成功", arr(List.of(o("accumulative", s(w, "accumulative"), "remain", s(w, "remain"),
					"withdraw", s(w, "withdraw"), "head_pic", abs(s(q.me, "head_pic"))))));
		});
		priv("MyrewardUrl", q -> {
			JsonObject w = q.me.getAsJsonObject("reward");
			List<JsonObject> crew = crew(q.me);
			crew.sort(Comparator.comparing((JsonObject m) -> new BigDecimal(or(s(m, "money"), "0"))).reversed());
			return ok("成功", arr(List.of(o("accumulative", s(w, "accumulative"), "remain", s(w, "remain"),
					"withdraw", s(w, "withdraw"), "head_pic", abs(s(q.me, "head_pic")), "member_count",
					String.valueOf(crew.size()), "member_pic", arr(map(crew, m -> abs(s(m, "head_pic")))), "people",
					arr(map(crew, m -> o("nickname", nick(m), "head_pic", abs(s(m, "head_pic")), "hunterlv",
							s(m, "hunterlv"), "money", s(m, "money"))))))));
		});
		for (String[] k : new String[][] { { "WagelistUrl", "1" }, { "WithdrawlistUrl", "2" }, { "RewardlistUrl", "3" },
				{ "WithdrawrewardlistUrl", "4" } })
			priv(k[0], q -> page(q, map(newest(filter(mine(records, q.me), r -> s(r, "kind").equals(k[1])),
					"create_time"), r -> o("title", s(r, "title"), "create_time", s(r, "create_time"), "income",
							s(r, "income"), "remark", s(r, "remark"))), false));
		priv("WithdrawUrl", q -> {
			String wt = q.p("withdraw_type_id");
			JsonObject w = q.me.getAsJsonObject(wt.equals("2") ? "reward" : "wage");
			JsonObject acc = account(q.me, q.p("account_type_id"));
			if (acc == null)
				return fail("305", "尚未绑定" + (q.p("account_type_id").equals("3") ? "微信" : "支付宝") + "账号");
			BigDecimal amount;
			try
			{
				amount = new BigDecimal(q.p("withdraw").trim()).setScale(2, RoundingMode.DOWN);
			} catch (NumberFormatException ex)
			{
				return fail("300", "请输入正确的金额");
			}
			BigDecimal remain = new BigDecimal(s(w, "remain"));
			if (amount.signum() <= 0)
				return fail("300", "请输入正确的金额");
			if (amount.compareTo(remain) > 0)
				return fail("300", "余额不足");
			// A withdrawal here only lowers the balance, raises the withdrawn total and adds a
			// record. No payment goes to the bound account.
			w.addProperty("remain", remain.subtract(amount).toPlainString());
			w.addProperty("withdraw", new BigDecimal(s(w, "withdraw")).add(amount).setScale(2).toPlainString());
			records.add(o("member_id", s(q.me, "member_id"), "kind", wt.equals("2") ? "4" : "2", "title", "提现",
					"income", amount.toPlainString(), "remark", "提现到" + (s(acc, "type_id").equals("3") ? "微信" : "支付宝")
							+ "（" + s(acc, "account") + "）",
					"create_time", now()));
			return ok("提现申请已提交");
		});
		priv("BankListUrl", q -> ok("成功", arr(map(list(q.me, "accounts"), a -> o("type_id", s(a, "type_id"),
				"account", s(a, "account"), "nickname", s(a, "nickname"))))));
		priv("BbankShowUrl", q -> {
			JsonObject a = account(q.me, or(q.p("type_id"), "3"));
			return ok("成功", o("account", a == null ? "" : s(a, "account")));
		});
		priv("BankUrl", q -> {
			String type = q.p("type_id");
			if (!type.equals("2") && !type.equals("3"))
				return fail("300", "账号类型错误");
			String key = "bank:" + s(q.me, "phone");
			if (q.p("code").isEmpty() || !q.p("code").equals(codes.get(key)))
				return fail("300", "验证码错误");
			codes.remove(key);
			JsonArray accs = q.me.getAsJsonArray("accounts");
			JsonObject old = account(q.me, type);
			if (old != null)
				accs.remove(old);
			accs.add(o("type_id", type, "account", q.p("account"), "nickname", q.p("name")));
			return ok("绑定成功");
		});
		priv("CrewListUrl", q -> {
			String query = q.p("query").trim();
			return page(q, map(filter(crew(q.me), m -> {
				JsonObject in = m.getAsJsonObject("intention");
				return (any(q.p("province_id")) || q.p("province_id").equals(s(in, "province_id")))
						&& (any(q.p("city_id")) || q.p("city_id").equals(s(in, "city_id")))
						&& (any(q.p("district_id")) || q.p("district_id").equals(s(in, "district_id")))
						&& (any(q.p("sex_id")) || q.p("sex_id").equals(s(m, "sex_id")))
						&& (any(q.p("cycle_id")) || strs(in, "cycle").contains(q.p("cycle_id")))
						&& (any(q.p("job_type_id"))
								|| strs(in, "job_type").stream().anyMatch(t -> typeMatches(t, q.p("job_type_id"))))
						&& (query.isEmpty() || nick(m).contains(query) || s(m, "phone").contains(query));
			}), m -> o("member_id", s(m, "member_id"), "head_pic", abs(s(m, "head_pic")), "userlv", s(m, "userlv"),
					"nickname", nick(m), "member", String.valueOf(crew(m).size()), "money", s(m, "money"), "success",
					s(m, "success"))), true);
		});
		pub("TreasurerecordUrl", q -> ok("成功", arr(ranking("wage", "1"))));
		pub("HunterrecordUrl", q -> ok("成功", arr(ranking("reward", "3"))));

		// ---- 版本 ----
		pub("checkupdate", q -> {
			JsonObject r = o("verName", s(version, "verName"), "lastVerCode", "", "apkUrl",
					base + "/download/jobhours.apk", "updateContent", s(version, "updateContent"), "force",
					s(version, "force"));
			r.addProperty("lastVerCode", Integer.parseInt(s(version, "lastVerCode")));
			return r;
		});
	}

	// ---- 旧网页壳地址与网页 ----

	synchronized JsonObject legacyVersion()
	{
		return o("code", "00", "clinetVersion", o("versionNo", s(version, "lastVerCode"), "versionSrc",
				"download/jobhours.apk", "versionDesc", s(version, "updateContent"), "versionType",
				s(version, "versionType")));
	}

	synchronized JsonObject legacyMessages(String req)
	{
		JsonObject m = null;
		try
		{
			JsonObject r = JsonParser.parseString(req == null ? "" : req).getAsJsonObject();
			m = byPhone(s(r, "userPhone"));
			if (m != null && !s(m, "password").equals(s(r, "userPwd")))
				m = null;
		} catch (RuntimeException e)
		{
			// 请求体不是 JSON：当作未登录
		}
		List<String> msgs = new ArrayList<>();
		if (m != null)
			for (JsonObject x : newest(mine(messages, m), "create_time"))
				msgs.add(s(x, "message_id") + "," + s(x, "content").replaceAll("<[^>]*>", "").replace(",", "，"));
		JsonObject r = new JsonObject();
		r.addProperty("hasMsg", !msgs.isEmpty());
		r.add("msgs", arr(msgs));
		return r;
	}

	synchronized String webPage(String path, Map<String, String> p)
	{
		if (path.equals("/wage/agreement/yinsi.html"))
			return html("隐私政策", "<p>我们仅收集提供兼职服务所需的信息：手机号、简历、实名认证资料与位置。</p>");
		if (path.equals("/wage/agreement/agreement-employee.html"))
			return html("用户服务协议", "<p>用户应如实填写个人资料，按约定到岗，不得无故爽约。</p>");
		if (path.startsWith("/wage/aboutus"))
			return html("关于我们", "<p>一个帮助求职者寻找兼职、帮助猎人推荐族员的平台。</p>");
		if (path.equals("/wage/shop/web/index.php/share-job/index"))
		{
			JsonObject j = find(jobs, "job_id", p.getOrDefault("id", ""));
			if (j == null)
				return html("职位分享", "<p>职位不存在</p>");
			return html(s(j, "title"), "<p>" + s(rec(j), "company_name") + "</p><p>" + s(j, "wage") + "元/" + s(j, "unit")
					+ "</p><p>" + s(j, "address") + "</p><p>" + s(j, "work_content") + "</p>");
		}
		if (path.equals("/wage/shop/web/index.php/invite/index"))
		{
			JsonObject m = byPhone(p.getOrDefault("hunter", ""));
			return html("邀请注册", "<p>" + (m == null ? "" : nick(m)) + "邀请您加入。</p><p>注册时请填写推荐人手机号："
					+ p.getOrDefault("hunter", "") + "</p>");
		}
		if (path.equals("/user/index.jsp")) // 登录只交给壳的 myObj 桥，MessageService 用它存下的手机号与密码
			return html("用户中心", "<form onsubmit=\"myObj.login(this.phone.value, this.password.value); return false;\">"
					+ "<p>手机号 <input name=\"phone\" type=\"tel\"></p><p>密码 <input name=\"password\" type=\"password\">"
					+ "</p><p><button type=\"submit\">登录</button></p></form>"
					+ "<p><a href=\"#\" onclick=\"myObj.exit(); return false;\">退出</a></p>");
		return null;
	}

	private static String html(String title, String body)
	{
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	// ---- 业务小工具 ----

	private JsonObject sendCode(String phone, String purpose)
	{
		if (!phone.matches("1[0-9]{10}"))
			return fail("300", "手机号格式不正确");
		boolean known = byPhone(phone) != null;
		if (purpose.equals("register") && known)
			return fail("300", "该手机号已注册");
		if (purpose.equals("forget") && !known)
			return fail("300", "该手机号未注册");
		issueCode(purpose, phone);
		return ok("验证码已发送");
	}

	private void issueCode(String purpose, String phone)
	{
		String c = String.format("%06d", rnd.nextInt(1000000));
		codes.put(purpose + ":" + phone, c);
		lastCode.put(phone, c);
		// No text message is sent here: the code is only printed and kept in `lastCode`, where
		// `smsCode()` can read it back.
		System.out.println("[stubserver] SMS " + purpose + " code for " + phone + ": " + c);
	}

	private String store(Part f)
	{
		String n = f.filename().toLowerCase();
		String name = "u" + id() + (n.endsWith(".png") ? ".png" : ".jpg");
		uploads.put(name, f.data());
		// The uploaded bytes are kept only in memory, under the generated name, for `file()` to
		// serve. Nothing is written to disk, so uploads last only as long as the process.
		return base + "/upload/" + name;
	}

	private JsonObject byPhone(String phone)
	{
		return phone.isEmpty() ? null : find(members, "phone", phone);
	}

	private JsonObject member(String id)
	{
		return find(members, "member_id", id);
	}

	private List<JsonObject> crew(JsonObject m)
	{
		return filter(members, x -> s(x, "leader").equals(s(m, "member_id")));
	}

	// 列表里显示的昵称：未填姓名时用打码手机号
	private static String nick(JsonObject m)
	{
		String p = s(m, "phone");
		return !s(m, "name").isEmpty() ? s(m, "name") : p.length() == 11 ? p.substring(0, 3) + "****" + p.substring(7) : p;
	}

	private static String authType(JsonObject m)
	{
		return or(s(m.getAsJsonObject("realname"), "type_id"), "0");
	}

	private static JsonObject account(JsonObject m, String type)
	{
		return find(list(m, "accounts"), "type_id", type);
	}

	private JsonObject rec(JsonObject job)
	{
		return find(recruiters, "recruiter_id", s(job, "recruiter_id"));
	}

	private JsonObject job(JsonObject enlist)
	{
		return find(jobs, "job_id", s(enlist, "job_id"));
	}

	private JsonObject myCollection(JsonObject me, String jobId)
	{
		return first(mine(collections, me), c -> s(c, "job_id").equals(jobId));
	}

	// 进行中的报名（面试、录取、在岗）
	private JsonObject active(JsonObject me, String jobId)
	{
		return first(mine(enlists, me), e -> s(e, "job_id").equals(jobId)
				&& Set.of("interview", "enroll", "work").contains(s(e, "stage")));
	}

	private List<JsonObject> stage(JsonObject me, String stage)
	{
		return newest(filter(mine(enlists, me), e -> s(e, "stage").equals(stage)), "create_time");
	}

	private JsonObject relation(Req q)
	{
		String id = q.p("labor_relation_id");
		return id.isEmpty() ? null : first(mine(enlists, q.me), e -> s(e, "labor_relation_id").equals(id));
	}

	private void markMessage(JsonObject e, String type, String key, String value)
	{
		for (JsonObject m : messages)
			if (s(m, "member_id").equals(s(e, "member_id")) && s(m, "type_id").equals(type)
					&& (s(m, "enlist_id").equals(s(e, "enlist_id"))
							|| (s(m, "enlist_id").isEmpty() && s(m, "job_id").equals(s(e, "job_id")))))
				m.addProperty(key, value);
	}

	private String typeName(String id)
	{
		for (JsonObject g : jobtypes)
			for (JsonElement t : g.getAsJsonArray("list"))
				if (s(t.getAsJsonObject(), "id").equals(id))
					return s(t.getAsJsonObject(), "name");
		return "";
	}

	// 工种筛选：id 可以是工种本身，也可以是它所在的大类
	private boolean typeMatches(String typeId, String filter)
	{
		if (typeId.equals(filter))
			return true;
		JsonObject g = find(jobtypes, "type_id", filter);
		return g != null && g.getAsJsonArray("list").toString().contains("\"id\":\"" + typeId + "\"");
	}

	private String districtName(JsonObject job)
	{
		return s(find(districts, "district_id", s(job, "district_id")), "district_name");
	}

	// 各列表共用的职位行（JobList、Interview、Collection、Parttime、PigeonList、WaitClear、EndList 的字段并集）
	private JsonObject jobRow(JsonObject j)
	{
		String type = typeName(s(j, "type_id"));
		return o("job_id", s(j, "job_id"), "recruiter_id", s(j, "recruiter_id"), "title", s(j, "title"), "job_title",
				s(j, "title"), "job_type", type, "jobtype", type, "type", type, "district", districtName(j),
				"publish_time", s(j, "publish_time"), "publish_at", s(j, "publish_time").substring(0, 10), "wage",
				s(j, "wage"), "unit", s(j, "unit"), "cash", s(j, "wage") + "元/" + s(j, "unit"), "tag", j.get("tag"));
	}

	private JsonObject recommendRow(JsonObject j, JsonObject me)
	{
		JsonObject r = jobRow(j);
		r.addProperty("leader_recommend", me != null && first(mine(messages, me), m -> s(m, "type_id").equals("27")
				&& s(m, "job_id").equals(s(j, "job_id"))) != null ? "1" : "0");
		r.addProperty("merchant_recomment", or(s(j, "merchant_recomment"), "0"));
		return r;
	}

	// 报名记录所在各列表的行
	private JsonObject appRow(JsonObject e)
	{
		JsonObject r = jobRow(job(e));
		for (String k : new String[] { "enlist_id", "interview_id", "interview_state", "residue_time", "enrollment_id",
				"state_id", "cause", "labor_relation_id", "day_count", "money", "complaint_id" })
			r.addProperty(k, s(e, k));
		r.addProperty("time", s(e, "hiredate"));
		if (Set.of("comment", "end").contains(s(e, "stage")))
		{
			// 已完结列表：type_id "1" 表示已投诉，state_id 为投诉处理状态
			r.addProperty("type_id", s(e, "complaint_id").isEmpty() ? "0" : "1");
			r.addProperty("state_id", or(s(e, "complaint_state"), "0"));
		}
		return r;
	}

	// 通知详情（消息详情与状态详情共用）；面试通知的注意事项是 remark，录取通知的是 offer_remark
	private JsonObject detail(JsonObject j, JsonObject e, String time, String content, boolean interview)
	{
		JsonObject r = j == null ? new JsonObject() : rec(j);
		JsonObject d = j == null ? o("job_id", "", "recruiter_id", "", "title", "", "job_title", "", "job_type", "",
				"district", "", "publish_at", "", "cash", "", "tag", new JsonArray()) : jobRow(j);
		d.addProperty("job_name", s(j, "title"));
		d.addProperty("recruiter_name", s(r, "company_name"));
		d.addProperty("time", time);
		d.addProperty("content", content);
		d.addProperty("interview_time", s(e, "interview_time"));
		d.addProperty("report_time", s(e, "report_time"));
		d.addProperty("address", s(j, "address"));
		d.addProperty("person", s(r, "person"));
		d.addProperty("tel", s(r, "tel"));
		d.addProperty("remark", s(e, interview ? "remark" : "offer_remark"));
		return d;
	}

	private List<JsonObject> comments(String jobId)
	{
		JsonObject j = find(jobs, "job_id", jobId);
		return map(newest(filter(enlists, e -> s(e, "job_id").equals(jobId) && !s(e, "comment_content").isEmpty()),
				"comment_time"), e -> {
					JsonObject m = member(s(e, "member_id"));
					return o("head_pic", abs(s(m, "head_pic")), "nickname", nick(m), "content", s(e, "comment_content"),
							"create_time", s(e, "comment_time"), "title", s(j, "title"), "score", s(e, "comment_score"),
							"lv", s(m, "userlv"));
				});
	}

	private List<JsonObject> consults(String jobId, String memberId)
	{
		JsonObject j = find(jobs, "job_id", jobId);
		return map(newest(filter(consultations, c -> s(c, "job_id").equals(jobId)
				&& (memberId == null || s(c, "member_id").equals(memberId))), "create_time"), c -> {
					JsonObject m = member(s(c, "member_id"));
					return o("head_pic", abs(s(m, "head_pic")), "nickname", nick(m), "content", s(c, "content"),
							"create_time", s(c, "create_time"), "company_name", s(rec(j), "company_name"), "replay",
							s(c, "replay"), "lv", s(m, "userlv"));
				});
	}

	// 排行榜：按累计收入排序，sort 表示近 30 天是否有进账
	private List<JsonObject> ranking(String wallet, String kind)
	{
		List<JsonObject> l = new ArrayList<>(members);
		l.sort(Comparator.comparing((JsonObject m) -> new BigDecimal(s(m.getAsJsonObject(wallet), "accumulative")))
				.reversed());
		String since = fmt(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : l)
		{
			boolean up = first(mine(records, m), r -> s(r, "kind").equals(kind)
					&& s(r, "create_time").compareTo(since) >= 0) != null;
			rows.add(o("nickname", nick(m), "income", s(m.getAsJsonObject(wallet), "accumulative"), "sort",
					up ? "↑" : "↓", "userlv", s(m, "userlv"), "hunterlv", s(m, "hunterlv"), "index",
					String.valueOf(rows.size() + 1)));
		}
		return rows;
	}

	// 分页：有 page 参数时每页 10 条；none400 的列表在没有任何数据时回 400
	private static JsonObject page(Req q, List<JsonObject> rows, boolean none400)
	{
		if (rows.isEmpty() && none400)
		{
			JsonObject r = fail("400", "暂无数据");
			r.addProperty("totalval", "0");
			r.add("data", new JsonArray());
			return r;
		}
		List<JsonObject> part = rows;
		if (!q.p("page").isEmpty())
		{
			int page = 1;
			try
			{
				page = Math.max(1, Integer.parseInt(q.p("page").trim()));
			} catch (NumberFormatException e)
			{
				// 非数字按第 1 页
			}
			part = rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10));
		}
		JsonObject r = ok("成功", arr(part));
		r.addProperty("totalval", String.valueOf(rows.size()));
		return r;
	}

	// ---- JSON 小工具 ----

	static JsonObject ok(String message)
	{
		return o("status", "200", "message", message);
	}

	static JsonObject ok(String message, JsonElement data)
	{
		JsonObject r = ok(message);
		r.add("data", data);
		return r;
	}

	static JsonObject fail(String status, String message)
	{
		return o("status", status, "message", message);
	}

	static JsonObject o(Object... kv)
	{
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			r.add((String) kv[i], j(kv[i + 1]));
		return r;
	}

	private static JsonElement j(Object v)
	{
		if (v == null)
			return new JsonPrimitive("");
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Collection)
			return arr((Collection<?>) v);
		return new JsonPrimitive(String.valueOf(v));
	}

	static JsonArray arr(Collection<?> c)
	{
		JsonArray a = new JsonArray();
		for (Object x : c)
			a.add(j(x));
		return a;
	}

	static String s(JsonObject o, String k)
	{
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String or(String v, String def)
	{
		return v.isEmpty() ? def : v;
	}

	private static boolean any(String filter)
	{
		return filter.isEmpty() || filter.equals("0");
	}

	private static void set(JsonObject o, String... kv)
	{
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
	}

	private static List<String> strs(JsonObject o, String k)
	{
		List<String> l = new ArrayList<>();
		if (o != null && o.get(k) != null && o.get(k).isJsonArray())
			for (JsonElement e : o.getAsJsonArray(k))
				l.add(e.getAsString());
		return l;
	}

	private static List<JsonObject> list(JsonObject o, String k)
	{
		List<JsonObject> l = new ArrayList<>();
		if (o != null && o.get(k) != null)
			for (JsonElement e : o.getAsJsonArray(k))
				l.add(e.getAsJsonObject());
		return l;
	}

	// "|a|b|" 或 "a,b" 拆成列表
	private static List<String> split(String v)
	{
		List<String> l = new ArrayList<>();
		for (String x : v.split("[|,]"))
			if (!x.trim().isEmpty())
				l.add(x.trim());
		return l;
	}

	static JsonObject find(List<JsonObject> l, String k, String v)
	{
		return first(l, o -> s(o, k).equals(v));
	}

	static JsonObject first(List<JsonObject> l, Predicate<JsonObject> p)
	{
		for (JsonObject o : l)
			if (p.test(o))
				return o;
		return null;
	}

	static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p)
	{
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l)
			if (p.test(o))
				r.add(o);
		return r;
	}

	static <T, R> List<R> map(List<T> l, java.util.function.Function<T, R> f)
	{
		List<R> r = new ArrayList<>();
		for (T x : l)
			r.add(f.apply(x));
		return r;
	}

	private static List<JsonObject> mine(List<JsonObject> l, JsonObject me)
	{
		return filter(l, o -> s(o, "member_id").equals(s(me, "member_id")));
	}

	// 新的在前：按时间倒序，同一时间按编号倒序
	private static List<JsonObject> newest(List<JsonObject> l, String timeKey)
	{
		List<JsonObject> r = new ArrayList<>(l);
		r.sort(Comparator.comparing((JsonObject o) -> s(o, timeKey)).thenComparing(o -> l.indexOf(o)).reversed());
		return r;
	}

	private String abs(String url)
	{
		return url.isEmpty() || url.startsWith("http") ? url : base + (url.startsWith("/") ? "" : "/") + url;
	}

	private String id()
	{
		return String.valueOf(++seq);
	}

	private static String now()
	{
		return fmt(new Date());
	}

	private static String later(int days)
	{
		return fmt(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000)).substring(0, 10) + " 09:00:00";
	}

	private static String fmt(Date d)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
