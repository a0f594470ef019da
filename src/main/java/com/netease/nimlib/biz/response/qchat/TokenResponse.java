package com.netease.nimlib.biz.response.qchat;

/* SKELETON */
public class TokenResponse extends com.netease.nimlib.biz.response.BaseResponse {
}
