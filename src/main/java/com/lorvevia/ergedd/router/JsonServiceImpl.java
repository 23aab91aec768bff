/*
 * Serves ARouter as its JSON serialization service by passing each conversion to one shared Gson
 * instance. The Type overload covers generic types that a Class cannot express. init needs no
 * setup.
 */
package com.lorvevia.ergedd.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;

import java.lang.reflect.Type;

@Route(path = "/converter/json")
public class JsonServiceImpl implements SerializationService {

    public Gson gson = new Gson();

    @Override
    public void init(Context context) {
    }

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        return gson.fromJson(text, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return gson.toJson(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        return gson.fromJson(input, clazz);
    }
}
