/*
 * Stand-in for the app's backend, which cannot be had here: authorize.php (the brand certificate
 * of the older micro shop, uploaded as the picture the app draws).
 */
package com.mileza.server;

public class AuthorizeApi extends Module {

    public AuthorizeApi(Model model) {
        super(model);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        if (!act.equals("commit")) {
            return null;
        }
        Model.Shop s = m.shopOf(u);
        if (s == null || s.authorize == 0) {
            return fail("您没有相应权限");
        }
        if (s.authorize == 2) {
            return fail("您已生成授权证书");
        }
        String code = r.p("authorizecode");
        if (r.p("name").isEmpty() || r.p("weixinid").isEmpty() || !code.matches("HB0*" + s.id + "\\d{2}") || code.length() != 11) {
            return fail("授权信息不完整");
        }
        Model.Upload up = store(r, u);
        if (up == null) {
            return fail("请上传授权证书图片");
        }
        s.authorize = 2;
        s.authorizeImage = url(up);
        s.authorizeCode = code;
        return Json.obj("success", true, "imageurl", s.authorizeImage, "message", "授权成功");
    }
}
