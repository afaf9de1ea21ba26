/*
 * Turns JSON response text into the app's model objects with Gson, one static method per response
 * type. Every method builds a fresh Gson with default settings and calls fromJson, so no state is
 * shared between calls. Nothing is caught: malformed JSON raises Gson's unchecked
 * JsonSyntaxException to the caller, while null or empty input yields null. Fields are matched by
 * name, so JSON keys missing from a model leave its fields at their defaults.
 */
package com.fenleto.ananworker.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenleto.ananworker.model.ChongZhiResult;
import com.fenleto.ananworker.model.CodeModel;
import com.fenleto.ananworker.model.PersonModel;
import com.fenleto.ananworker.model.QianBaoResult;
import com.fenleto.ananworker.model.ResResult;
import com.fenleto.ananworker.model.ServerTypeModel;
import com.fenleto.ananworker.model.ServiceResult;
import com.fenleto.ananworker.model.TaskResult;
import com.fenleto.ananworker.model.UserModel;
import com.fenleto.ananworker.model.WeiXiuResult;
import com.fenleto.ananworker.model.WorkerModel;
import com.fenleto.ananworker.model.XieYiModel;

import java.util.List;

/**
 * 解析json的工具类
 */
public class GsonTools {

    /**
     * 判断当前的状态
     */
    public static WorkerModel getWorkerState(String jsonString) {
        // The anonymous TypeToken here resolves to plain WorkerModel. It is only needed for
        // generic targets such as the list in getServerType, and passing WorkerModel.class would
        // behave the same.
        Gson gson = new Gson();
        WorkerModel resultBean = gson
                .fromJson(jsonString, new TypeToken<WorkerModel>() {
                }.getType());
        return resultBean;
    }
    /**
     * 注册的结果信息
     * @param jsonString
     * @return
     */
    public static ResResult getReg(String jsonString) {
        Gson gson = new Gson();
        // getReg and getSerRes perform the same parse into ResResult and differ only in name.
        ResResult resultBean = gson
                .fromJson(jsonString, new TypeToken<ResResult>() {
                }.getType());
        return resultBean;
    }

    /**
     * 登录的用户信息
     * @param jsonString
     * @return
     */
    public static UserModel getUser(String jsonString) {
        Gson gson = new Gson();
        UserModel resultBean = gson
                .fromJson(jsonString, new TypeToken<UserModel>() {
                }.getType());
        return resultBean;
    }

    /**
     * 返回一些关于个人的信息
     * @param jsonString
     * @return
     */
    public static PersonModel getPersonMsg(String jsonString) {
        Gson gson = new Gson();
        PersonModel resultBean = gson
                .fromJson(jsonString, new TypeToken<PersonModel>() {
                }.getType());
        return resultBean;
    }
    /**
     * 充值时的返回结果信息
     * @param jsonString
     * @return
     */

    public static ChongZhiResult getChongZhi(String jsonString) {
        Gson gson = new Gson();
        ChongZhiResult resultBean = gson
                .fromJson(jsonString, new TypeToken<ChongZhiResult>() {
                }.getType());
        return resultBean;
    }

    /**
     * 返回当前的推送状态的类
     * @param jsonString
     * @return
     */
    public static TaskResult getTasks(String jsonString) {
        Gson gson = new Gson();
        TaskResult resultBean = gson
                .fromJson(jsonString, new TypeToken<TaskResult>() {
                }.getType());
        return resultBean;
    }
    /**
     * 服务器返回的结果
     * @param jsonString
     * @return
     */
    public static ResResult getSerRes(String jsonString) {
        Gson gson = new Gson();
        ResResult resultBean = gson
                .fromJson(jsonString, new TypeToken<ResResult>() {
                }.getType());
        return resultBean;
    }

    /**
     * 维修的返回结果
     * @param jsonString
     * @return
     */
    public static WeiXiuResult getWeiXius(String jsonString) {
        // Each of these single-object parsers expects a top-level JSON object; a top-level array
        // throws instead of returning null.
        Gson gson = new Gson();
        WeiXiuResult resultBean = gson
                .fromJson(jsonString, new TypeToken<WeiXiuResult>() {
                }.getType());
        return resultBean;
    }

    /**
     * 钱包返回的结果
     * @param jsonString
     * @return
     */
    public static QianBaoResult getQianBao(String jsonString) {
        Gson gson = new Gson();
        QianBaoResult resultBean = gson
                .fromJson(jsonString, new TypeToken<QianBaoResult>() {
                }.getType());
        return resultBean;
    }

    /**
     * Like the other parsers, this returns null for null input and throws on malformed JSON rather
     * than returning a partly filled CodeModel.
     */
    public static CodeModel getCode(String jsonString) {
        Gson gson = new Gson();
        CodeModel resultBean = gson
                .fromJson(jsonString, new TypeToken<CodeModel>() {
                }.getType());
        return resultBean;
    }

    /**
     * Builds a XieYiModel whose nested wxjTradeBasic object is filled in the same pass, because
     * Gson descends into the static nested entity class by field name.
     */
    public static XieYiModel getXieyis(String jsonString) {
        Gson gson = new Gson();
        XieYiModel resultBean = gson
                .fromJson(jsonString, new TypeToken<XieYiModel>() {
                }.getType());
        return resultBean;
    }

    /**
     * 根据id查询服务名称
     * @param jsonString
     * @return
     */
    public static ServiceResult getSerName(String jsonString) {
        Gson gson = new Gson();
        ServiceResult resultBean = gson
                .fromJson(jsonString, new TypeToken<ServiceResult>() {
                }.getType());
        return resultBean;
    }

    /**
     * 返回服务类型
     * @param jsonString
     * @return
     */
    public static List<ServerTypeModel> getServerType(String jsonString) {
        Gson gson = new Gson();
        // The TypeToken keeps the element type at run time; without it Gson could not know the
        // list holds ServerTypeModel and would fill it with generic maps. The input must be a
        // top-level JSON array: [{...},{...}] gives a two-element list, while a JSON object here
        // throws.
        List<ServerTypeModel> resultBean = gson
                .fromJson(jsonString, new TypeToken<List<ServerTypeModel>>() {
                }.getType());
        return resultBean;
    }
}
