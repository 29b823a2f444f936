/*
 * Registers the activity routes of the "common" group into a caller-supplied route table, adding
 * one RouteMeta per path, so the map must be mutable and an existing entry with the same key is
 * replaced.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.solneto.xbqcore.ui.CommonProductActivity;
import com.solneto.xbqcore.ui.GoldCoinActivity;
import com.solneto.xbqcore.ui.LoginActivity;
import com.solneto.xbqcore.ui.RegisterActivity;
import com.solneto.xbqcore.ui.WebviewActivity;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  /**
   * Every entry links a path to its activity class with priority -1 and extra Integer.MIN_VALUE;
   * the HashMap holds one integer type code per injectable parameter name.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Double-brace initialization builds each parameter map as an anonymous HashMap subclass.
    atlas.put("/common/act/common_productList", RouteMeta.build(RouteType.ACTIVITY, CommonProductActivity.class, "/common/act/common_productlist", "common", new java.util.HashMap<String, Integer>(){{put("buyDesc", 8); put("featureName", 8); put("title", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/common/act/gold_coin", RouteMeta.build(RouteType.ACTIVITY, GoldCoinActivity.class, "/common/act/gold_coin", "common", new java.util.HashMap<String, Integer>(){{put("buyDesc", 8); put("title", 8); }}, -1, Integer.MIN_VALUE));
    // Login and register declare no parameters, so their parameter map is null.
    atlas.put("/common/act/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/common/act/login", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/act/register", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/common/act/register", "common", null, -1, Integer.MIN_VALUE));
    // Here "data" is registered with code 11, while every other parameter in this group uses 8.
    atlas.put("/common/act/webview", RouteMeta.build(RouteType.ACTIVITY, WebviewActivity.class, "/common/act/webview", "common", new java.util.HashMap<String, Integer>(){{put("data", 11); put("title", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
