package com.melviren.palmplesdk;

import com.google.gson.Gson;

/**
 * SDK 전역 객체.
 */
public class Global {
   /** 모델 필드명이 서버 JSON 키와 같으므로 기본 필드 네이밍을 쓴다. */
   public static final Gson gson = new Gson();
}
