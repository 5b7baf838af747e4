/*
 * Wraps one shared Android TextToSpeech engine for speaking text. The constructor starts the
 * engine, and once it reports success it selects Chinese at normal pitch and rate. If that
 * language lacks data or support, speak does nothing. destroy shuts the engine down and clears the
 * singleton, so the next getInstance builds a new one.
 */
package com.jaldazo.wifipenbox.activity;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * TTS播报
 */
public class SystemTTS {
    private static final String TAG = "SystemTTS";
    private static SystemTTS instance;
    private TextToSpeech textToSpeech;
    /**
     * Starts true and turns false only when initialisation succeeds but Chinese is unavailable. A
     * failed initialisation leaves it true.
     */
    private boolean isSupport = true;

    //实例化TTS对象，设置播放音调和语速  
    private SystemTTS(Context context) {
        this.textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.i(TAG, "onInit: " + status);
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.CHINESE);//使用中文
                    textToSpeech.setPitch(1.0f);//方法用来控制音调
                    textToSpeech.setSpeechRate(1.0f);//用来控制语速
                    //判断是否支持中文
                    if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
                        isSupport = false;
                        Log.i(TAG, "系统不支持中文语音播报");
                    }
                }

            }
        });
    }


    //单例模式，获取类的实例  
    public static SystemTTS getInstance(Context context) {
        // This check is not synchronised. The engine is built with the Context passed on the first
        // call, and later arguments are ignored.
        if (instance == null) {
            instance = new SystemTTS(context);
        }
        return instance;
    }

    //语音播放字符串的方法  
    public void speak(String text) {
        if (!isSupport) {
            return;
        }
        if (textToSpeech != null) {
            // QUEUE_ADD appends to queued speech instead of cutting off what is playing.
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    //销毁对象，释放资源  
    public void destroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        instance = null;//释放单例对象  
    }
}
