package com.netease.nimflutter.nim_core_v2;

public final class R {
    private R() {
    }
}
