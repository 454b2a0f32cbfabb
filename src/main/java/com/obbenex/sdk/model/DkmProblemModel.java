/*
 * Sends a player's feedback question to the server and loads the paged list of earlier questions
 * with their replies, each only when DkmUserModel returns a logged-in user. Each method builds
 * parameters with HttpParamsUtil and fires an asynchronous request. An anonymous handler shows a
 * progress dialog in onStart and dismisses it in onFinish. A non-zero "code" in the JSON reply is
 * thrown as an exception carrying ExceptionType's message and ends up as a toast, the same path
 * malformed JSON takes. Listing results reach the caller only through CallBack.
 */
package com.obbenex.sdk.model;

import android.app.Activity;
import android.content.Context;

import com.obbenex.sdk.DKMConfigManager;
import com.obbenex.sdk.exception.ExceptionType;
import com.obbenex.sdk.bean.DkmUserInfo;
import com.obbenex.sdk.bean.FeedBackProblem;
import com.obbenex.sdk.http.AsyncHttpClient;
import com.obbenex.sdk.http.AsyncHttpResponseHandler;
import com.obbenex.sdk.http.RequestParams;
import com.obbenex.sdk.util.HttpParamsUtil;
import com.obbenex.sdk.util.ToastUtil;
import com.obbenex.sdk.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DkmProblemModel {

	/**
	 * Receives the parsed entries from feedback() only after a reply with code 0; network errors
	 * and error codes end in a toast and never reach it.
	 */
	public static interface CallBack {
		void onSuccess(List<FeedBackProblem> problemList);
	}
	

	/**
	 * 问题反馈
	 * @param context
	 * @param question  问题内容
	 * @param image1  图片的代码
	 * @param phone  电话
	 * @param type  问题类型
	 */
	public static void question(final Context context ,String question,String image1,String phone,int type){
		DkmUserInfo user=DkmUserModel.getUser();
		// With no user, no request is sent and the caller gets only the toast.
		if(user==null){
			ToastUtil.showToast(context,"用户未登录");
			return;
		}
		
		RequestParams params = HttpParamsUtil.createNewParams(context, "serviceadd");
		// The action is carried in the query string of the POST URL below, so it is removed from
		// the body parameters.
		params.remove("act");
		params.put("image", image1);
		params.put("content", question);
		params.put("phone", phone);
		params.put("serverid", "1");
		// The int type is sent as text, e.g. 2 becomes "2"; serverid is fixed at "1".
		params.put("qtype", type+"");
		
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.post(DKMConfigManager.getHost()+"?act=serviceadd", params, new AsyncHttpResponseHandler() {
			// Each request gets its own handler and dialog; the null check in onFinish covers a
			// finish without a prior onStart.
			ProgressDialog dialog;
    		@Override
            public void onStart() {
    			dialog = ProgressDialog.createDialog(context);
                dialog.setMessage("提交问题");
                dialog.show();
            }
        	
            public void onSuccess(int statusCode, String content) {
                try {
            		JSONObject jsonObject = new JSONObject(content);
            		int code = jsonObject.getInt("code");
            		if(code!=0){//有错误
            			// Any non-zero code, e.g. 5, jumps to the catch below, which toasts
            			// ExceptionType's message for that code.
            			throw new Exception(ExceptionType.getExceptionMsg(code));
            		}
            		// On success the submitting screen is closed only when the context is an
            		// Activity; other contexts get just the toast.
            		if(context instanceof Activity){
            			((Activity)context).finish();
            		}
            		ToastUtil.showToast(context,"提交成功");
            	} catch (Exception e) {
            		e.printStackTrace();
            		ToastUtil.showToast(context,e.getMessage());
            	}
            }
            public void onFailure(Throwable t, String strMsg) {
            	ToastUtil.showToast(context,t.getMessage());
            }
    		@Override
    		public void onFinish() {
    			if(dialog!=null && dialog.isShowing()){
    				dialog.dismiss();
            	}
    		}
        });
	}

	/**
	 * 反馈列表
	 * @param context
	 * @param page  页数
	 * @param callBack  任务回调
	 */
	public static void feedback(final Context context ,int page,final CallBack callBack){
		DkmUserInfo user=DkmUserModel.getUser();
		if(user==null){
			ToastUtil.showToast(context,"用户未登录");
			return;
		}
		RequestParams params = HttpParamsUtil.createNewParams(context, "servicelist");
		params.put("page", ""+page);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// Unlike question(), no parameter is removed and the request is a GET to the bare host
		// with the page number added.
		asyncHttpClient.get(DKMConfigManager.getHost(), params, new AsyncHttpResponseHandler() {
			ProgressDialog dialog;
    		@Override
            public void onStart() {
    			dialog = ProgressDialog.createDialog(context);
                dialog.setMessage("加载列表");
                dialog.show();
            }
        	
            public void onSuccess(int statusCode, String content) {
                try {
            		JSONObject jsonObject = new JSONObject(content);
            		int code = jsonObject.getInt("code");
            		if(code!=0){//有错误
            			throw new Exception(ExceptionType.getExceptionMsg(code));
            		}
            		List<FeedBackProblem> problems=new ArrayList<FeedBackProblem>();

            		// Entries sit under data.list; a missing "data" throws, while a missing "list"
            		// delivers an empty list to the callback.
            		JSONObject object=jsonObject.getJSONObject("data");//中间有一层data;
            		if(object.has("list")){
            			JSONArray array=object.getJSONArray("list");
                		FeedBackProblem problem;
                		JSONObject jObject;
                		
                		// Every entry must have ask, ctime, reply_content and reply_time;
                		// getString throws on any gap, dropping the whole page with a toast.
                		for (int i = 0; i < array.length(); i++) {
                			jObject=array.getJSONObject(i);
                			problem=new FeedBackProblem();
                			problem.setQuestion(jObject.getString("ask"));
                			problem.setQuestion_date(jObject.getString("ctime"));
                			problem.setFeedback(jObject.getString("reply_content"));
                			problem.setFeedback_date(jObject.getString("reply_time"));
                			problems.add(problem);
                		}
            		}
            		// A null callBack is allowed; the reply is then parsed and discarded.
            		if(callBack!=null){
            			callBack.onSuccess(problems);
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            		ToastUtil.showToast(context,e.getMessage());
            	}
            }
            public void onFailure(Throwable t, String strMsg) {
            	ToastUtil.showToast(context,t.getMessage());
            }
    		@Override
    		public void onFinish() {
    			if(dialog!=null && dialog.isShowing()){
    				dialog.dismiss();
            	}
    		}
        });
	}
}
