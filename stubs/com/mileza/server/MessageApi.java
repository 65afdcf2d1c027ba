/*
 * Stand-in for the app's backend, which cannot be had here: message.php (the message centre and
 * the list of system, promotion and shop messages).
 */
package com.mileza.server;

import java.util.List;

public class MessageApi extends Module {

    public MessageApi(Model model) {
        super(model);
    }

    @Override
    protected Object call(String act, Req r, Model.User u) {
        if (act.equals("messagecenterlist")) {
            List<Object> list = Json.list();
            for (int type = 0; type < 3; type++) {
                int unread = 0;
                String best = "";
                for (Model.Msg msg : m.messages) {
                    if (msg.userId.equals(u.id) && msg.type == type) {
                        if (best.isEmpty()) {
                            best = msg.title;
                        }
                        if (!msg.read) {
                            unread++;
                        }
                    }
                }
                list.add(Json.obj("messagetype", type, "count", unread, "besttext", best));
            }
            return Json.obj("success", true, "messages", list);
        }
        if (act.equals("messagelist")) {
            int type = r.i("messagetype", 0);
            int size = Math.max(1, r.i("pagesize", 20));
            int from = Math.max(0, r.i("pageindex", 0)) * size;
            List<Object> list = Json.list();
            int n = 0;
            for (Model.Msg msg : m.messages) {
                if (!msg.userId.equals(u.id) || msg.type != type) {
                    continue;
                }
                if (n >= from && n < from + size) {
                    if (msg.style == 0) {
                        msg.read = true; // a text message is read once listed; a picture one once its page is opened
                    }
                    list.add(Json.obj("id", msg.id, "messagestyle", msg.style, "datetime", Model.time(msg.time), "title", msg.title,
                            "content", msg.content, "image", msg.image, "detailspage", msg.detailspage));
                }
                n++;
            }
            return Json.obj("success", true, "hasmore", n > from + size, "messages", list);
        }
        return null;
    }
}
