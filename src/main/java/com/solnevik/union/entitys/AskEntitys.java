/*
 * Turns one question record from a JSON object into a question entity. Scalar keys are copied
 * straight into string fields. The nested "audio", "images" and "other" arrays are handed to the
 * Audio and Image parsers. Each "other" entry becomes one Other object that holds its own audio,
 * font and images. The result is a new object, and the instance the parser is called on is left
 * untouched.
 */
package com.solnevik.union.entitys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskEntitys {
	private String id;//问题id
	private String uid;//问题发布者
	private String addtime;//发布时间
	private String content;//问题描述
	/**
	 * The counts here and the score field below are kept as text, exactly as optString returns
	 * them, so arithmetic on them needs parsing first.
	 */
	private String click;//浏览次数
	private String digg;//赞数
	private String answerNum;//评论回答数
	private String otherTitle;//其他问题类型
	private String score;//积分要求
	private String typeId;//问题所属栏目id
	private String types;//问题所属学习中心一级科目id
	private String classId;//问题所属考试分类id
	private String nickname;//用户昵称
	private String picpath;//用户头像路径
	private String userName;//发布人登录用户名
	/**
	 * Holds only the first element of the "audio" array, and stays null when that array is missing
	 * or empty.
	 */
	private Audio audio;
	/**
	 * Stays false when the JSON has no "isself" key, because optBoolean is given false as its
	 * default.
	 */
	private boolean isself;
	/**
	 * Created with the object, so getImages never returns null. It grows only through addImages,
	 * which appends.
	 */
	private ArrayList<Image> images=new ArrayList<Image>();
	/**
	 * Created with the object, like images, and filled only through addOther.
	 */
	private ArrayList<Other> other=new ArrayList<Other>();
	private String myClassId;
	private String myClassName;

	public String getMyClassName() {
		return myClassName;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	/**
	 * Appends without clearing, so passing the same list twice stores every image twice.
	 */
	public void addImages(ArrayList<Image> list){
		images.addAll(list);
	}

	public void addOther(ArrayList<Other> list){
		other.addAll(list);
	}
	
	/**
	 * Reads nothing from this, so any instance, including a throwaway one, can act as the parser.
	 * A missing string key becomes "" rather than null, because optString returns an empty string
	 * by default.
	 */
	public AskEntitys getAskEntitys(JSONObject detail){
		AskEntitys askEntitys=new AskEntitys();
		askEntitys.setId(detail.optString("id"));
		askEntitys.setUid(detail.optString("uid"));
		askEntitys.setAddtime(detail.optString("addtime"));
		askEntitys.setContent(detail.optString("content"));
		askEntitys.setClick(detail.optString("click"));
		askEntitys.setDigg(detail.optString("digg"));
		askEntitys.setAnswerNum(detail.optString("answerNum"));
		askEntitys.setOtherTitle(detail.optString("otherTitle"));
		askEntitys.setScore(detail.optString("score"));
		askEntitys.setTypeId(detail.optString("typeId"));
		askEntitys.setTypes(detail.optString("types"));
		askEntitys.setClassId(detail.optString("classId"));
		askEntitys.setNickname(detail.optString("nickname"));
		askEntitys.setPicpath(detail.optString("picpath"));
		askEntitys.setUserName(detail.optString("userName"));
		askEntitys.setMyClassId(detail.optString("myClassId"));
		askEntitys.setMyClassName(detail.optString("myClassName"));
		askEntitys.setIsself(detail.optBoolean("isself", false));
		
		JSONArray audio=detail.optJSONArray("audio");//语音
		// Any elements after the first are ignored, and that element must be a JSON object or the
		// cast fails.
		if(audio!=null&&audio.length()>0){
			askEntitys.setAudio(new Audio().getAudio((JSONObject)audio.opt(0)));
		}
		JSONArray image=detail.optJSONArray("images");//图片
		if(image!=null){
			ArrayList<Image> images=new ArrayList<Image>();
			int length=image.length();
			// An empty "images" array leaves the list empty, because addImages is never called.
			if(length>0){
				for(int i=0;i<length;i++){
					images.add(new Image().getImage((JSONObject)image.opt(i)));
				}
				askEntitys.addImages(images);
			}
		}
		
		JSONArray others=detail.optJSONArray("other");//追问
		if(others!=null){
			int length=others.length();
			ArrayList<Other> list=new ArrayList<Other>();
			if(length>0){
				for(int i=0;i<length;i++){
					// Each follow-up entry must be a JSON object, since opt on a missing key or a
					// non-object element breaks the cast or the call that follows.
					JSONObject opt=(JSONObject)others.opt(i);
					Other other=new Other();
					JSONArray font=opt.optJSONArray("font");//文字追问
					if(font!=null&&font.length()>0){
						// Text follow-ups are read with the same Audio parser as voice ones,
						// keeping only the first element.
						other.setFont(new Audio().getAudio((JSONObject)font.opt(0)));
					}
					
					JSONArray audios=opt.optJSONArray("audio");//语音追问
					if(audios!=null&&audios.length()>0){
						other.setAudio(new Audio().getAudio((JSONObject)audios.opt(0)));
					}
					
					JSONArray images=opt.optJSONArray("images");//图片追问
					if(images!=null&&images.length()>0){
						ArrayList<Image> list2=new ArrayList<Image>();
						for(int j=0;j<images.length();j++){
							list2.add(new Image().getImage((JSONObject)images.opt(j)));
						}
						
						// This replaces the follow-up's image list with the one just built, rather
						// than appending to it.
						other.setImages(list2);
					}
					// Every entry is added even when it has no font, audio or images, so three
					// JSON entries always give three Other objects.
					list.add(other);
				}
				askEntitys.addOther(list);
			}
		}
		
		return askEntitys;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getAnswerNum() {
		return answerNum;
	}

	public Audio getAudio() {
		return audio;
	}

	public String getClassId() {
		return classId;
	}

	public String getClick() {
		return click;
	}

	public String getContent() {
		return content;
	}

	public String getDigg() {
		return digg;
	}

	public String getId() {
		return id;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public String getNickname() {
		return nickname;
	}

	public ArrayList<Other> getOther() {
		return other;
	}

	public String getOtherTitle() {
		return otherTitle;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getScore() {
		return score;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypes() {
		return types;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setAnswerNum(String answerNum) {
		this.answerNum = answerNum;
	}

	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDigg(String digg) {
		this.digg = digg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOtherTitle(String otherTitle) {
		this.otherTitle = otherTitle;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isIsself() {
		return isself;
	}

	public void setIsself(boolean isself) {
		this.isself = isself;
	}
}
