/*
 * Stand-in for the app's backend, which cannot be had here: message.php (the message centre, the
 * list of system, promotion and shop messages, and private chats).
 */
package com.mileza.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
            int unread = 0;
            String best = "";
            for (Model.ChatMsg c : m.chats) {
                if (!c.deletedBy.contains(u.id) && (c.toId.equals(u.id) || c.fromId.equals(u.id))) {
                    best = c.body;
                    if (c.toId.equals(u.id) && !c.read) {
                        unread++;
                    }
                }
            }
            list.add(Json.obj("messagetype", 3, "count", unread, "besttext", best));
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
        if (act.equals("chatlist")) {
            // the partners, the latest chat first
            Map<String, List<Model.ChatMsg>> byPartner = new LinkedHashMap<String, List<Model.ChatMsg>>();
            for (int i = m.chats.size() - 1; i >= 0; i--) {
                Model.ChatMsg c = m.chats.get(i);
                String partner = c.fromId.equals(u.id) ? c.toId : c.toId.equals(u.id) ? c.fromId : null;
                if (partner != null && !c.deletedBy.contains(u.id) && !byPartner.containsKey(partner)) {
                    byPartner.put(partner, m.chat(u, partner));
                }
            }
            int size = Math.max(1, r.i("pagesize", 20));
            int from = Math.max(0, r.i("pageindex", 0)) * size;
            List<Object> list = Json.list();
            int n = 0;
            for (Map.Entry<String, List<Model.ChatMsg>> e : byPartner.entrySet()) {
                if (n >= from && n < from + size) {
                    Model.User p = m.users.get(e.getKey());
                    Model.ChatMsg last = e.getValue().get(e.getValue().size() - 1);
                    int unread = 0;
                    for (Model.ChatMsg c : e.getValue()) {
                        if (c.toId.equals(u.id) && !c.read) {
                            unread++;
                        }
                    }
                    list.add(Json.obj("chatid", p.id, "chatname", p.nickname, "headimage", p.headimage, "lastmessage", last.body,
                            "lastdate", Model.date(last.time, "MM-dd HH:mm"), "unread", unread));
                }
                n++;
            }
            return Json.obj("success", true, "hasmore", n > from + size, "chatlist", list);
        }
        if (act.equals("deletechat")) {
            boolean all = r.p("chatid").equals("-1");
            int n = 0;
            for (Model.ChatMsg c : m.chats) {
                boolean mine = c.fromId.equals(u.id) ? all || c.toId.equals(r.p("chatid")) : c.toId.equals(u.id) && (all || c.fromId.equals(r.p("chatid")));
                if (mine && !c.deletedBy.contains(u.id)) {
                    c.deletedBy.add(u.id);
                    n++;
                }
            }
            return n == 0 ? fail("没有可删除的会话") : ok("删除成功");
        }
        if (act.equals("popmessagelist")) {
            // a page of the chat, newest first, older than the message beginindex names ("0": the newest)
            List<Model.ChatMsg> chat = m.chat(u, r.p("chartid"));
            int before = r.i("beginindex", 0);
            int size = Math.max(1, r.i("pagesize", 20));
            List<Model.ChatMsg> older = new ArrayList<Model.ChatMsg>();
            for (Model.ChatMsg c : chat) {
                if (before == 0 || c.id < before) {
                    older.add(c);
                }
            }
            List<Object> list = Json.list();
            for (int i = older.size() - 1; i >= 0 && i >= older.size() - size; i--) {
                Model.ChatMsg c = older.get(i);
                Model.User from = m.users.get(c.fromId);
                int at = chat.indexOf(c);
                boolean displaytime = at == 0 || c.time - chat.get(at - 1).time > 5 * 60 * 1000L;
                if (c.toId.equals(u.id)) {
                    c.read = true;
                }
                list.add(Json.obj("messageid", String.valueOf(c.id), "body", c.body, "username", from.nickname, "iconurl", from.headimage,
                        "messagetime", Model.date(c.time, "MM-dd HH:mm"), "displaytime", displaytime, "ismine", c.fromId.equals(u.id)));
            }
            return Json.obj("success", true, "hasmore", older.size() > size, "messages", list);
        }
        if (act.equals("sendmessage")) {
            Model.User to = m.users.get(r.p("chartid"));
            if (to == null || to == u) {
                return fail("对方不存在");
            }
            if (r.p("message").isEmpty()) {
                return fail("不能发送空白内容");
            }
            m.sendChat(u.id, to.id, r.p("message"), System.currentTimeMillis());
            return ok("发送成功");
        }
        return null;
    }
}
