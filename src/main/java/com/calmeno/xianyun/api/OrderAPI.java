/*
 * Places orders with teachers or students, changes an order's status, and fetches five kinds of
 * paged order lists from the server. Each public method sends one request through DJCommunication
 * and hands parsed results to the IAsyncNotice given at construction. agreeOrder and ignoreOrder
 * call the int-based updateOrder with an OrderOP code. The five list methods only build a path and
 * share getOrderList, which parses OrderInfo items and may override their status based on that
 * path.
 */
package com.calmeno.xianyun.api;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.comm.DJCommunication;
import com.calmeno.djandroidmould.comm.IParseResult;
import com.calmeno.xianyun.activity.personalhome.MyOrderBeen;
import com.calmeno.xianyun.entity.OrderInfo;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.enums.OrderOP;
import com.calmeno.xianyun.enums.OrderStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAPI {
    private IAsyncNotice notice;

    public OrderAPI(IAsyncNotice notice) {
        this.notice = notice;
    }

    public void orderTeacher(int flag, User user, Long id, String time, String pay, String address,
                             String desc) throws JSONException {
        // Unlike orderStudent, this body also carries address, pay and desc.
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("time", time);
        json.put("address", address);
        json.put("pay", pay);
        json.put("desc", desc);

        DJCommunication<Long> comm = new DJCommunication<Long>(notice);

        comm.send(flag, json.toString(), "/order/teacher", user, new IParseResult<Long>() {
            @Override
            public DJResult<Long> onParseResult(String data) throws JSONException {
                JSONObject json = new JSONObject(data);

                DJResult<Long> result = new DJResult<Long>();
                if (json.getBoolean("success")) {
                    // The new order id from result.orderId becomes the only list element.
                    long orderId = json.getJSONObject("result").getLong("orderId");
                    List<Long> list = new ArrayList<Long>();
                    list.add(orderId);
                    result.setData(list);

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                }
                // memo may be missing from a success response, so it is read as optional here.
                result.setMsg(json.optString("memo", null));

                return result;
            }
        });
    }

    public void orderStudent(int flag, User user, Long id, String time) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("time", time);

        DJCommunication<Long> comm = new DJCommunication<Long>(notice);

        comm.send(flag, json.toString(), "/order/student", user, new IParseResult<Long>() {
            @Override
            public DJResult<Long> onParseResult(String data) throws JSONException {
                JSONObject json = new JSONObject(data);

                DJResult<Long> result = new DJResult<Long>();
                if (json.getBoolean("success")) {
                    long orderId = json.getJSONObject("result").getLong("orderId");
                    List<Long> list = new ArrayList<Long>();
                    list.add(orderId);
                    result.setData(list);

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                } else {
                    // Unlike orderTeacher, memo is read only on failure, and there it must be
                    // present or parsing throws JSONException.
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });
    }

    public void agreeOrder(int flag, User user, long orderId) throws JSONException {
        // AGREE's code is passed straight through as the status value of the update request.
        updateOrder(flag, user, orderId, OrderOP.AGREE.getCode());
    }

    public void ignoreOrder(int flag, User user, long orderId) throws JSONException {
        // Ignoring an order sends OrderOP.CANCEL's code through the same update request.
        updateOrder(flag, user, orderId, OrderOP.CANCEL.getCode());
    }

    /**
     * Any int status is sent as given; no check is made on it here.
     */
    public void updateOrder(int flag, User user, long orderId, int status) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        json.put("status", status);

        DJCommunication<Boolean> comm = new DJCommunication<Boolean>(notice);

        comm.send(flag, json.toString(), "/order/update", user, new IParseResult<Boolean>() {
            @Override
            public DJResult<Boolean> onParseResult(String data) throws JSONException {
                JSONObject json = new JSONObject(data);

                DJResult<Boolean> result = new DJResult<Boolean>();
                if (json.getBoolean("success")) {
                    // The reply carries no data, so success is reported as a single true element.
                    List<Boolean> list = new ArrayList<Boolean>();
                    list.add(true);
                    result.setData(list);

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                } else {
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });
    }

    /**
     * This sends the same request as the int overload, but on success the data list holds the
     * caller's own MyOrderBeen object; its fields are not changed here.
     */
    public void updateOrder(int flag, User user, final MyOrderBeen order, int status) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orderId", order.getOrderId());
        json.put("status", status);

        DJCommunication<MyOrderBeen> comm = new DJCommunication<MyOrderBeen>(notice);

        comm.send(flag, json.toString(), "/order/update", user, new IParseResult<MyOrderBeen>() {
            @Override
            public DJResult<MyOrderBeen> onParseResult(String data) throws JSONException {
                JSONObject json = new JSONObject(data);

                DJResult<MyOrderBeen> result = new DJResult<MyOrderBeen>();
                if (json.getBoolean("success")) {

                    List<MyOrderBeen> list = new ArrayList<MyOrderBeen>();
                    list.add(order);
                    result.setData(list);

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                } else {
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });
    }

    public void allOrderList(int flag, User user, int cursor) {
        // The list methods differ only in this path, for example cursor 0 gives /order/all/0;
        // getOrderList derives any status override from the path text.
        String url = "/order/all/" + cursor;

        getOrderList(flag, url, user);
    }

    public void hasTeachedOrderList(int flag, User user, int cursor) {
        String url = "/order/teach/" + cursor;

        getOrderList(flag, url, user);
    }

    public void hasStudiedOrderList(int flag, User user, int cursor) {
        String url = "/order/study/" + cursor;

        getOrderList(flag, url, user);
    }

    public void unfinishOrderList(int flag, User user, int cursor) {
        String url = "/order/unfinish/" + cursor;

        getOrderList(flag, url, user);
    }

    public void uncommentOrderList(int flag, User user, int cursor) {
        String url = "/order/uncomment/" + cursor;

        getOrderList(flag, url, user);
    }

    /**
     * Substring tests on url decide the status override, so the words uncomment, unfinish and all
     * in these paths control which status the orders receive.
     */
    private void getOrderList(int flag, final String url, User user) {
        DJCommunication<OrderInfo> comm = new DJCommunication<OrderInfo>(notice);
        comm.send(flag, new HashMap(), url, user, new IParseResult<OrderInfo>() {
            @Override
            public DJResult<OrderInfo> onParseResult(String data) throws JSONException {
                JSONObject json = new JSONObject(data);

                DJResult<OrderInfo> result = new DJResult<OrderInfo>();
                if (json.getBoolean("success")) {
                    List<OrderInfo> list = new ArrayList<OrderInfo>();

                    JSONArray arr = json.getJSONObject("result").getJSONArray("list");
                    // 根据请求地址确定订单状态
                    Integer status = null;
                    // uncomment is tested before unfinish, and neither path contains the other's
                    // keyword, so /order/uncomment/3 gets UNCOMMENT and /order/unfinish/3 gets
                    // UNFINISH.
                    if (url.contains("uncomment")) {
                        status = OrderStatus.UNCOMMENT.getCode();
                    } else if (url.contains("unfinish")) {
                        status = OrderStatus.UNFINISH.getCode();
                    } else if (url.contains("all")) {
                        // The "all" list mixes every state, so each order keeps the status
                        // parsed from the server.
                        status = null;
                    }

                    for (int i = 0; i < arr.length(); i++) {
                        OrderInfo order = new OrderInfo(arr.getJSONObject(i));
                        // The all, teach and study lists keep the status parsed from the server.
                        if (status != null) {
                            order.setStatus(status);
                        }
                        list.add(order);
                    }

                    result.setData(list);
                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                    // The next cursor from result.cursor returns as text in the message, as in the
                    // other paged lists.
                    result.setMsg(json.getJSONObject("result").getInt("cursor") + "");
                } else {
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });
    }

}
