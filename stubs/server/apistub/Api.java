/*
 * Replacement for the app's web API, for running and testing the app here: the data and the endpoints that serve
 * master data (from stubs/seed.json) and take what the app posts. Posted data is kept in memory (callers hold this
 * object's lock), re-posts replace the earlier copy under the natural key the app re-sends with, and what was posted
 * comes back through the requests that read it (beats, retailers, attendance, punches, joint work). Computed reports
 * are in Reports.java; the HTTP side is ApiServer.java.
 */
package apistub;

import apistub.ApiServer.Fail;
import apistub.ApiServer.Handler;
import apistub.ApiServer.Raw;
import apistub.ApiServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    /**
     * The two answer markers differ only in case; each route passes one of them to post().
     * TargetAchievmentPost and RTGS answer "Success", and every other store-only route answers
     * "SUCCESS".
     */
    static final String SUCCESS = "SUCCESS", SUCCESS_MIXED = "Success";
    /**
     * Locale.ENGLISH keeps the month abbreviations as Jan, Feb, Mar and so on, whatever the JVM's
     * default locale is.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    /** Every field the app reads from a retailer row (PsrRetailerMaster), with the value a missing one gets. */
    static final String[] RETAILER_FIELDS = ("customerCode customerName address area beatCode psrCode site_Code outStanding=0 pricegroup"
            + " mobilE_NO applicableschemediscount=0 blocked=0 vat state compositionscheme=0 channeL_TYPE channelgroup city zipcode"
            + " contacT_NAME emailid gstinno latitude=0.0 cusT_GROUP1 longitude=0.0 createdtransactionid=0 modifiedtransactionid=0"
            + " ut=0 gstregistrationdate cusT_GROUP outleT_TYPE").split(" ");

    /** A posted order or indent: header fields, line fields (names case-insensitive) and the number the server gave it. */
    static final class Doc {
        final Map<String, String> head;
        final List<Map<String, String>> lines;
        /**
         * doc() leaves this empty. The order route stores a new Doc carrying the SO number, while
         * an indent keeps the empty one.
         */
        final String no;

        Doc(Map<String, String> head, List<Map<String, String>> lines, String no) {
            this.head = head;
            this.lines = lines;
            this.no = no;
        }
    }

    // master data (seed); users, sites and items are keyed case-insensitively
    final Map<String, Map<String, String>> users = ci(), sites = ci(), items = ci();
    /**
     * seed holds each top-level array of the seed file under its key. lookups keeps the seed's
     * lookups object in file order, and routes() makes each of its entries a route of its own.
     */
    final Map<String, List<Map<String, String>>> seed = new HashMap<>(), lookups = new LinkedHashMap<>();
    /**
     * Returned unchanged by ACXAndroidSyncMob. It stays null when the seed has no schema array.
     */
    JsonArray schema;
    // master data the app also changes: retailers by code, beats by PSR|beat code
    final Map<String, Map<String, String>> retailers = ci(), beats = ci();
    // posted data: kind -> natural key -> fields; orders by user|OrderId, indents by INDENT_NO
    final Map<String, Map<String, Map<String, String>>> posts = new HashMap<>();
    /**
     * The whole header and line maps are kept. Because the keys are case-insensitive, a re-post
     * whose key differs only in case replaces the same entry.
     */
    final Map<String, Doc> orders = ci(), indents = ci();
    /**
     * Maps the temporary code the app sent to the RN code given for it. This lets retailer() and
     * newRetailer() find a new retailer under either code.
     */
    final Map<String, String> newRetailerCodes = ci();
    /**
     * Both counters start at 0 and only grow when a new key is seen. The first order gets SO000001
     * and the first new retailer gets RN0001.
     */
    int soSeq, retailerSeq;

    /**
     * The seed must be a JSON object that holds a lookups object. getAsJsonObject("lookups") gives
     * null without one, and calling entrySet on that fails.
     */
    Api(Path seedFile) throws IOException {
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        // The TypeToken keeps the generic type, so Gson builds each array as a list of
        // string-to-string maps.
        Type rows = new TypeToken<List<Map<String, String>>>() { }.getType();
        // Only arrays go into seed, and schema is kept apart. The lookups object is not an array,
        // so this loop skips it.
        for (Map.Entry<String, JsonElement> e : s.entrySet())
            if (e.getValue().isJsonArray() && !e.getKey().equals("schema")) seed.put(e.getKey(), ApiServer.GSON.<List<Map<String, String>>>fromJson(e.getValue(), rows));
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("lookups").entrySet())
            lookups.put(e.getKey(), ApiServer.GSON.<List<Map<String, String>>>fromJson(e.getValue(), rows));
        schema = s.getAsJsonArray("schema");
        // The key maps are case-insensitive, so a second row whose id differs only in case
        // replaces the first one's value.
        for (Map<String, String> u : seed("users")) users.put(u.get("userid"), u);
        for (Map<String, String> x : seed("sites")) sites.put(x.get("siteid"), x);
        for (Map<String, String> x : seed("items")) items.put(x.get("itemId"), x);
        // Beats are copied because postBeat and EditPsrBeatMaster change them. Copying leaves the
        // rows that seed("beats") returns as they were read.
        for (Map<String, String> x : seed("beats")) beats.put(x.get("psrCode") + "|" + x.get("beatCode"), new LinkedHashMap<>(x));
        for (Map<String, String> x : seed("retailers")) {
            Map<String, String> r = new LinkedHashMap<>();
            // Each retailer is rebuilt with exactly the RETAILER_FIELDS in their order, so any
            // field not in that list is dropped. For "outStanding=0", split gives [outStanding,
            // 0]: a seed row without outStanding gets "0", and a row without address gets "".
            for (String f : RETAILER_FIELDS) {
                String[] kv = f.split("=");
                r.put(kv[0], x.containsKey(kv[0]) ? x.get(kv[0]) : kv.length > 1 ? kv[1] : "");
            }
            retailers.put(r.get("customerCode"), r);
        }
    }

    /**
     * Each name is stored lower-cased. The lookup routes are added last, so a lookup whose name
     * matches a fixed route in any case replaces that route.
     */
    void routes(Map<String, Handler> r) {
        // schema, users and hierarchy
        put(r, "ACXAndroidSyncMob", q -> schema);
        put(r, "Login", this::login);
        put(r, "GetUserData", this::userData);
        put(r, "GetManagerHiearchy", this::managerHierarchy);
        put(r, "HierarchyList", this::hierarchyList);
        put(r, "GetUserByRSM", q -> {
            // The answer is the nearest type-13 user at or above USERCODE. It is an empty list
            // when the user is unknown or has no such user above.
            String rsm = up(q.p("USERCODE"), "13");
            return rsm.isEmpty() ? list() : list(row("rsm", rsm));
        });
        put(r, "PsrMaster", q -> {
            List<Object> out = list();
            // psrs without exact returns only seed user ids, so users.get(p) finds a row. A blank
            // psrcode lists every non-manager.
            for (String p : psrs(q.p("psrcode"))) {
                Map<String, String> u = users.get(p);
                out.add(row("psR_Code", p, "psR_Name", u.get("name"), "address", u.get("address"), "contactNo", u.get("mobileNo"), "dlNo", u.get("dlNo"), "statename", u.get("stateName")));
            }
            return out;
        });
        // distributors
        put(r, "SyncCustomerMaster", q -> {
            List<Object> out = list();
            // A blank psrcode makes the team every user, so the answer covers every site that any
            // user's sites field or so field reaches.
            for (String id : sitesOf(q.p("psrcode"))) {
                Map<String, String> x = sites.get(id);
                out.add(row("statecode", x.get("statecode"), "name", x.get("name"), "gstinno", x.get("gstinno"), "compositionscheme", x.get("compositionscheme"),
                        "siteid", id, "gstregistrationdate", x.get("gstregistrationdate")));
            }
            return out;
        });
        put(r, "VW_CUSTADDRES", q -> {
            List<Object> out = list();
            // Takes no parameters: every seed site comes back as one BILLTO address.
            for (Map<String, String> x : sites.values())
                out.add(row("customeR_CODE", x.get("siteid"), "addresstype", "BILLTO", "state", x.get("stateName"), "address", x.get("address")));
            return out;
        });
        put(r, "PSRDISTRIBUTORLINK", q -> {
            List<Object> out = list();
            Map<String, String> x = sites.get(q.p("sitecode"));
            // An unknown sitecode leaves x null and gives an empty list. Otherwise there is one
            // row per PSR whose visible sites include that site.
            for (String p : psrs("")) if (x != null && sitesOf(p).contains(x.get("siteid"))) out.add(row("dealername", x.get("name"), "psR_Name", users.get(p).get("name")));
            return out;
        });
        // items, prices, tax, schemes
        put(r, "ItemMasterNewupdate", q -> seed("items"));
        put(r, "ItemMasterNewPri", q -> seed("items"));
        put(r, "AcxGetPriceListNew", q -> {
            Set<String> own = sitesOf(q.p("usercode"));
            List<Object> out = list();
            // A price row whose accountrelation is not a site id is general and goes to everyone.
            // A row naming a site goes only to users who see that site.
            for (Map<String, String> x : seed("prices")) if (!sites.containsKey(x.get("accountrelation")) || has(own, x.get("accountrelation"))) out.add(x);
            return out;
        });
        put(r, "PriceGroup", q -> seed("priceGroups"));
        put(r, "VW_GSTTAX", this::gst);
        put(r, "GetSchemeForDashboard", q -> {
            String user = q.p("usercode"), rsm = up(user, "13");
            Set<String> own = sitesOf(user);
            List<Object> out = list();
            for (Map<String, String> x : seed("schemes")) {
                String t = x.get("sales Type"), code = x.get("salescode");
                // "All" rows go to everyone. "Site" rows go when salescode is one of the user's
                // sites. "Manager" rows go when salescode is the user's nearest type-13 user.
                if ("All".equals(t) || "Site".equals(t) && has(own, code) || "Manager".equals(t) && code.equalsIgnoreCase(rsm)) out.add(x);
            }
            return out;
        });
        put(r, "ACXFREEITEMGROUPTABLE", q -> seed("freeItemGroups"));
        put(r, "NewLaunch", q -> {
            List<Object> out = list();
            for (Map<String, String> x : seed("newLaunches"))
                out.add(row("brandName", x.get("brandName"), "moleculename", x.get("moleculename"), "category", x.get("category"), "imageurl", fileUrl(q, x.get("image"))));
            return out;
        });
        put(r, "Circular", q -> {
            List<Object> out = list();
            for (Map<String, String> x : seed("circulars"))
                if (x.get("state").isEmpty() || x.get("state").equalsIgnoreCase(q.p("state"))) out.add(row("filename", x.get("filename")));
            return out;
        });
        // name is captured per loop pass, so each lookup route answers with its own list, read
        // when the request arrives.
        for (final String name : lookups.keySet()) put(r, name, q -> lookups.get(name));
        // beats and retailers
        put(r, "PsrBeatMaster", q -> beatRows(psrs(q.p("psrcode"), true), q.p("Site_code")));
        // Covers the whole team, with no site filter, and an unknown code does not count as
        // itself.
        put(r, "GetAllPsrBeatMaster", q -> beatRows(psrs(q.p("psrcode")), ""));
        put(r, "Dummy", this::postBeat);
        put(r, "PsrRetailerMaster", q -> retailersOf(psrs(q.p("psrcode"), true)));
        put(r, "GetAllPsrRetailerMaster", q -> retailersOf(psrs(q.p("usercode"))));
        put(r, "PostPsrRetailerMaster", this::newRetailer);
        put(r, "PsrBeatMasterPut", this::editRetailer);
        put(r, "EditPsrBeatMaster", q -> {
            String code = q.need("beatcode"), name = q.need("beatname"), day = q.need("beatday");
            boolean found = false;
            // Beats are keyed by PSR and code, so this loop renames every beat with that code
            // under any PSR. Two PSRs that share the code B1 are both changed. The 404 comes only
            // when no beat has the code.
            for (Map<String, String> b : beats.values()) {
                if (!b.get("beatCode").equalsIgnoreCase(code)) continue;
                b.put("beatName", name);
                b.put("beatDay", day);
                found = true;
            }
            if (!found) throw new Fail(404, "unknown beat " + code);
            return SUCCESS;
        });
        put(r, "Outstanding", q -> {
            List<Object> out = list();
            // Retailers created through newRetailer start with an outStanding of "0".
            for (Object x : retailersOf(psrs(q.p("psrcode"), true))) out.add(row("customerCode", get(x, "customerCode"), "balance", get(x, "outStanding")));
            return out;
        });
        // attendance and activity punching
        put(r, "AttendanceEntry", q -> post(q, "attendance", SUCCESS, "USERCODE,ATTENDANCECODE,CreatedDate", ""));
        put(r, "AttendanceMaster", this::attendance);
        put(r, "ActivityPunchingPost", q -> post(q, "punch", SUCCESS, "ActivityId", "ActivityCode,UserCode,ActivityPuchDate"));
        put(r, "GetActivityPunch", this::punches);
        // visits, orders, indents, visit extras, joint work, targets, payments, logs
        put(r, "ShopStatusEntry", q -> post(q, "status", SUCCESS, "StatusId", "StatusCode,CustomerCode,StatusDate"));
        put(r, "JsonHeaderLineOrder_V2", q -> {
            Doc d = doc(q, "OrderId", "CustomerCode");
            // USERCODE is used when it is set, and PSRCode otherwise. A re-post of the same
            // OrderId by the same user keeps its old number: the first order gets SO000001,
            // re-sending it answers SO000001 again, and the next new OrderId gets SO000002.
            String key = first(d.head.get("USERCODE"), d.head.get("PSRCode")) + "|" + d.head.get("OrderId");
            Doc old = orders.get(key);
            String no = old != null ? old.no : String.format("SO%06d", ++soSeq);
            orders.put(key, new Doc(d.head, d.lines, no));
            return no;
        });
        put(r, "PurchIndentHeader_V1", q -> {
            Doc d = doc(q, "INDENT_NO", "SITEID");
            // The user comes from the header's usercode, or from the query parameter when the
            // header has none.
            d.head.put("_usercode", first(d.head.get("usercode"), q.p("usercode")));
            indents.put(d.head.get("INDENT_NO"), d);
            // The indent's Doc is replaced whole. Its lines are also stored one by one under
            // INDENT_NO|PRODUCT_CODE, so a re-post replaces a line that has the same product code.
            for (Map<String, String> l : d.lines) posted("indentline").put(d.head.get("INDENT_NO") + "|" + l.get("PRODUCT_CODE"), l);
            // The answer is a fixed "0000" whether the indent is new or a re-post.
            return "0000";
        });
        put(r, "CompetitorDetail", q -> post(q, "competitor", SUCCESS, "CompetitorId", "Customer_Code"));
        put(r, "PsrMarketAssets", q -> post(q, "branding", SUCCESS, "AssetsId,Id", "CustomerCode"));
        put(r, "Feedback", q -> post(q, "feedback", SUCCESS, "FEEDBACK_ID", "FEEDBACK_TYPE"));
        // A joint-work row is keyed by the joint id and the partner user, and it must carry USERID
        // and STARTTIME.
        put(r, "JointWorkPost", q -> post(q, "jointwork", SUCCESS, "JOINTID,JOINTUSERID", "USERID,STARTTIME"));
        put(r, "GETJOINTWORKENDTIME", q -> {
            List<Object> out = list();
            // Lists every joint-work row of USERID, whether or not it has ended.
            for (Map<String, String> x : posted("jointwork").values())
                if (x.get("USERID").equalsIgnoreCase(q.p("USERID")))
                    out.add(row("jointid", x.get("JOINTID"), "userid", x.get("USERID"), "jointuserid", x.get("JOINTUSERID"), "starttime", x.get("STARTTIME"),
                            "endtime", blank(x.get("ENDTIME")) ? null : x.get("ENDTIME")));
            return out;
        });
        // The target key joins four fields. A re-post for the same item, beat and PSR under the
        // same id replaces the earlier one.
        put(r, "TargetAchievmentPost", q -> post(q, "targetplan", SUCCESS_MIXED, "id,itemName,beatName,psrName", "qty,mDate"));
        put(r, "RTGS", q -> post(q, "rtgs", SUCCESS_MIXED, "usercode,dealercode,mDate", "amount"));
        put(r, "SyncLogTable", q -> post(q, "synclog", SUCCESS, "SyncLogId,TABLENAME", ""));
        put(r, "DprReportPost", q -> post(q, "dprrequest", SUCCESS, "UserCode,Date,DistCode", "UserCode,Date"));
        // read-back of what was posted to a store-only kind (competitor, branding, ...): nothing in the app reads these
        put(r, "Posted", q -> new ArrayList<Object>(posted(q.need("kind")).values()));
    }

    static void put(Map<String, Handler> r, String path, Handler h) {
        // Two paths that differ only in case share one entry, and the later put replaces the
        // earlier one.
        r.put(path.toLowerCase(Locale.ROOT), h);
    }

    // ---- users and hierarchy ----

    /** [] for an unknown user or a wrong password; else the user with the figures the dashboard shows (block "1" = blocked). */
    Object login(Req q) {
        // The user id is matched ignoring case, but the password must match exactly.
        Map<String, String> u = users.get(q.p("userid"));
        if (u == null || !u.get("password").equals(q.p("userpassword"))) return list();
        String id = u.get("userid");
        double total = 0, overdue = 0, paidThisYear = 0, paidLastYear = 0;
        // total sums outStanding over all retailers of the user's PSRs, and overdue counts only
        // the blocked ones. With retailers of 100 (blocked "1") and 50, total is 150.00, overdue
        // is 100.00 and notDue is 50.00. A credit limit of 120 then gives an available limit of
        // 0.00.
        for (Object x : retailersOf(psrs(id))) {
            total += num(get(x, "outStanding"));
            if ("1".equals(get(x, "blocked"))) overdue += num(get(x, "outStanding"));
        }
        for (Map<String, String> x : posted("rtgs").values()) {
            // Payments are split by the calendar year of mDate. Rows with an unreadable mDate, or
            // belonging to another user, are skipped.
            LocalDate d = day(x.get("mDate"));
            if (d == null || !x.get("usercode").equalsIgnoreCase(id)) continue;
            if (d.getYear() == LocalDate.now().getYear()) paidThisYear += num(x.get("amount"));
            if (d.getYear() == LocalDate.now().getYear() - 1) paidLastYear += num(x.get("amount"));
        }
        return list(row("block", u.get("block"), "userid", id, "usercode", id, "userType", u.get("userType"), "name", u.get("name"), "state", u.get("state"),
                "dataareaid", u.get("dataareaid"), "iseditable", first(u.get("iseditable"), "false"), "totalamount", fmt(total, 2),
                "notDueAmount", fmt(total - overdue, 2), "overDueAmount", fmt(overdue, 2), "availablenormalcreditlimit", fmt(Math.max(0, num(u.get("creditLimit")) - total), 2),
                "paymentcytd", fmt(paidThisYear, 2), "paymentlytd", fmt(paidLastYear, 2), "storedate", LocalDate.now().toString()));
    }

    /** One row per distributor x PSR x beat the user sees (a PSR without a beat there gets one row without beat). */
    Object userData(Req q) {
        List<Object> out = list();
        // sitesOf(p) covers the PSR's own sites and those of anyone under it.
        for (String p : psrs(q.p("usercode")))
            for (String s : sitesOf(p)) {
                Map<String, String> x = sites.get(s);
                List<Map<String, String>> bs = new ArrayList<>();
                for (Map<String, String> b : beats.values()) if (b.get("psrCode").equalsIgnoreCase(p) && b.get("site_Code").equalsIgnoreCase(s)) bs.add(b);
                // The null placeholder still yields one row for the site, with an empty beat and
                // outlet "0". A PSR with two beats at one site and none at another gets three
                // rows.
                if (bs.isEmpty()) bs.add(null);
                for (Map<String, String> b : bs)
                    out.add(row("siteid", s, "name", x.get("name"), "psrcode", p, "psR_Name", users.get(p).get("name"), "salesPersonCode", x.get("so"),
                            "beatCode", b == null ? "" : b.get("beatCode"), "beatName", b == null ? "" : b.get("beatName"),
                            "outlet", b == null ? "0" : String.valueOf(retailerCount(b)), "pricegroup", x.get("pricegroup"), "acxplantcode", x.get("acxplantcode"),
                            "gstregistrationdate", x.get("gstregistrationdate"), "gstinno", x.get("gstinno"), "compositionscheme", x.get("compositionscheme"),
                            "statecode", x.get("statecode")));
            }
        return out;
    }

    Object managerHierarchy(Req q) {
        List<Object> out = list();
        // The name parameter is used as a user id. asm and rsm are the nearest type-12 and type-13
        // users at or above the site's so.
        for (String s : sitesOf(q.p("name"))) {
            Map<String, String> x = sites.get(s);
            out.add(row("siteid", s, "sO_NAME", name(x.get("so")), "stateName", x.get("stateName"), "siteName", x.get("name"), "asm", name(up(x.get("so"), "12")),
                    "customeR_CODE", s, "mobileNo", x.get("mobileNo"), "rsm", up(x.get("so"), "13")));
        }
        return out;
    }

    /** The users the given one can work jointly with: those above and below. */
    Object hierarchyList(Req q) {
        String me = q.p("UserCode");
        // team(me) includes me and everyone below. The loop then adds each manager up the chain
        // and stops at the first manager id that is no seed user.
        Set<String> others = new LinkedHashSet<>(team(me));
        for (Map<String, String> u = users.get(me); u != null && users.containsKey(u.get("manager")); u = users.get(u.get("manager")))
            others.add(users.get(u.get("manager")).get("userid"));
        others.removeIf(me::equalsIgnoreCase);
        List<Object> out = list();
        for (String o : others) {
            Set<String> own = sitesOf(o);
            // siteid is the first site of that user's sitesOf set, or empty when the user has
            // none.
            out.add(row("usercode", o, "username", name(o), "siteid", own.isEmpty() ? "" : own.iterator().next()));
        }
        return out;
    }

    boolean manager(String id) {
        Map<String, String> u = users.get(id);
        // User types 11 to 14 count as managers. An unknown id counts as no manager.
        return u != null && Arrays.asList("11", "12", "13", "14").contains(u.get("userType"));
    }

    String name(String id) {
        Map<String, String> u = users.get(id);
        return u == null ? "" : u.get("name");
    }

    /** The user and everyone below, by seed user id; "" gives every user. */
    Set<String> team(String id) {
        Set<String> out = new LinkedHashSet<>();
        // Blank includes null and the text "null".
        if (blank(id)) {
            out.addAll(users.keySet());
            return out;
        }
        // An unknown id leaves the set empty, and then no pass can add anyone.
        if (users.containsKey(id)) out.add(users.get(id).get("userid"));
        // Passes over all users repeat until one adds nobody, so depth and seed order don't
        // matter. If A manages B and B manages C, but C is met before B, the first pass adds B,
        // the second adds C and the third stops.
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Map<String, String> u : users.values())
                if (has(out, u.get("manager")) && !has(out, u.get("userid"))) grew = out.add(u.get("userid"));
        }
        return out;
    }

    /** The PSRs (non-managers) in the user's team. */
    Set<String> psrs(String id) {
        return psrs(id, false);
    }

    /** As psrs(id); with exact, an id that is no known user still counts as itself (a PSR code the seed lacks). */
    Set<String> psrs(String id, boolean exact) {
        Set<String> out = new LinkedHashSet<>();
        for (String u : team(id)) if (!manager(u)) out.add(u);
        // This holds only when the team yields no PSR and the id is no seed user. For example,
        // "p99" gives {"P99"}. A known manager with no PSRs below still gives an empty set.
        if (exact && out.isEmpty() && !blank(id) && !users.containsKey(id)) out.add(id.toUpperCase(Locale.ROOT));
        return out;
    }

    /** The nearest user of that type at or above id ("" when none). */
    String up(String id, String type) {
        // The walk starts at id itself, so a user of the given type returns its own id.
        for (Map<String, String> u = users.get(id); u != null; u = users.get(u.get("manager"))) if (type.equals(u.get("userType"))) return u.get("userid");
        return "";
    }

    /** Distributor site ids the user sees: those of the PSRs in the team and those whose SO is in it. */
    Set<String> sitesOf(String id) {
        Set<String> team = team(id), out = new LinkedHashSet<>();
        for (String u : team)
            for (String s : String.valueOf(users.get(u).get("sites")).split(",")) if (sites.containsKey(s.trim())) out.add(sites.get(s.trim()).get("siteid"));
        // Sites whose so is in the team are added too, even when no PSR lists them.
        for (Map<String, String> x : sites.values()) if (has(team, x.get("so"))) out.add(x.get("siteid"));
        return out;
    }

    // ---- tax ----

    /** Three rows per HSN code (SGST+CGST, UGST+CGST, IGST) with an empty state code, as fetchTaxData looks them up. */
    Object gst(Req q) {
        String hsn = q.p("hsncode");
        boolean known = false;
        // The HSN code is matched exactly, including case. An HSN code found in no row is not
        // known, and then every seed row is answered.
        for (Map<String, String> x : seed("gst")) known |= x.get("hsncode").equals(hsn);
        List<Object> out = list();
        for (Map<String, String> x : seed("gst")) {
            if (known && !x.get("hsncode").equals(hsn)) continue;
            // A rate of 18 gives SGST 9.00 plus CGST 9.00, UGST 9.00 plus CGST 9.00, and IGST 18
            // as written in the seed.
            String h = x.get("hsncode"), half = fmt(num(x.get("rate")) / 2, 2);
            out.add(row("hsncode", h, "statecode", "", "taxcode", "SGST", "taxvalue", half, "addtaxcode", "CGST", "addtaxvalue", half));
            out.add(row("hsncode", h, "statecode", "", "taxcode", "UGST", "taxvalue", half, "addtaxcode", "CGST", "addtaxvalue", half));
            out.add(row("hsncode", h, "statecode", "", "taxcode", "IGST", "taxvalue", x.get("rate"), "addtaxcode", "", "addtaxvalue", "0"));
        }
        return out;
    }

    // ---- beats and retailers ----

    List<Object> beatRows(Set<String> psrs, String site) {
        List<Object> out = list();
        for (Map<String, String> b : beats.values()) {
            // A blank site matches every site. The site is compared ignoring case.
            if (!has(psrs, b.get("psrCode")) || !blank(site) && !site.equalsIgnoreCase(b.get("site_Code"))) continue;
            out.add(row("psrCode", b.get("psrCode"), "beatCode", b.get("beatCode"), "beatName", b.get("beatName"), "beatDay", b.get("beatDay"),
                    "noOfRetailer", String.valueOf(retailerCount(b)), "site_Code", b.get("site_Code")));
        }
        return out;
    }

    int retailerCount(Map<String, String> beat) {
        int n = 0;
        for (Map<String, String> x : retailers.values())
            if (x.get("psrCode").equalsIgnoreCase(beat.get("psrCode")) && x.get("beatCode").equalsIgnoreCase(beat.get("beatCode"))
                    && x.get("site_Code").equalsIgnoreCase(beat.get("site_Code"))) n++;
        return n;
    }

    Object postBeat(Req q) {
        // The PSR is upper-cased and the site lower-cased, the same as newRetailer stores them. A
        // re-post under the same PSR and code replaces the whole beat.
        String psr = q.need("PSRCode").toUpperCase(Locale.ROOT), code = q.need("BeatCode");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("psrCode", psr);
        b.put("beatCode", code);
        b.put("beatName", q.need("BeatName"));
        b.put("beatDay", q.need("BeatDay"));
        b.put("site_Code", q.need("Site_code").toLowerCase(Locale.ROOT));
        b.put("createdBy", q.p("CreatedBy"));
        b.put("createdDate", q.p("CreatedDate"));
        b.put("blocked", first(q.p("Blocked"), "0"));
        beats.put(psr + "|" + code, b);
        return SUCCESS;
    }

    List<Object> retailersOf(Set<String> psrs) {
        List<Object> out = list();
        // The live retailer maps are returned, not copies, so a caller that changes one changes
        // the store.
        for (Map<String, String> x : retailers.values()) if (has(psrs, x.get("psrCode"))) out.add(x);
        return out;
    }

    Map<String, String> retailer(String code) {
        Map<String, String> x = retailers.get(code);
        // Accepts either the final code or the temporary code the app first sent.
        if (x == null && newRetailerCodes.containsKey(code)) x = retailers.get(newRetailerCodes.get(code));
        if (x == null) throw new Fail(404, "unknown retailer " + code);
        return x;
    }

    /** The app creates a retailer with a GET; the answer's customer_Code (with an R) replaces its temporary code. */
    Object newRetailer(Req q) {
        String temp = q.need("retailerCode");
        q.need("retailerName");
        String code = newRetailerCodes.get(temp);
        // A temporary code that is already a retailer's code updates that retailer. Otherwise a
        // fresh RN code is given, and repeating the same temporary code returns the same RN code.
        if (code == null && retailers.containsKey(temp)) code = retailers.get(temp).get("customerCode");
        if (code == null) newRetailerCodes.put(temp, code = String.format("RN%04d", ++retailerSeq));
        Map<String, String> x = retailers.get(code);
        if (x == null) {
            x = new LinkedHashMap<>();
            // A new retailer starts with every RETAILER_FIELDS default before the request's fields
            // are applied.
            for (String f : RETAILER_FIELDS) x.put(f.split("=")[0], f.contains("=") ? f.split("=")[1] : "");
            x.put("customerCode", code);
            x.put("outStanding", "0");
            retailers.put(code, x);
        }
        String[] map = ("customerName=retailerName address=address city=city zipcode=zipCode state=state mobilE_NO=mobileNo emailid=emailId"
                + " contacT_NAME=contactName psrCode=pSRCode beatCode=beatCode site_Code=sITE_CODE pricegroup=priceGroup channelgroup=cHANNELGROUP"
                + " channeL_TYPE=cHANNELGROUP gstinno=gstinno compositionscheme=cOMPOSITIONSCHEME blocked=bLOCKED latitude=lat longitude=longi"
                + " outleT_TYPE=OUTLET_TYPE").split(" ");
        // Each entry reads retailer field=request parameter. Only parameters that are present are
        // applied, and channelgroup and channeL_TYPE both take cHANNELGROUP.
        for (String m : map) {
            String[] kv = m.split("=");
            if (!q.has(kv[1])) continue;
            String v = q.p(kv[1]);
            // Values beginning with notAvail or notAavail are stored as "".
            x.put(kv[0], v.startsWith("notAvail") || v.startsWith("notAavail") ? "" : v);
        }
        // The PSR is upper-cased and the site lower-cased, matching how postBeat stores beats.
        x.put("psrCode", x.get("psrCode").toUpperCase(Locale.ROOT));
        x.put("site_Code", x.get("site_Code").toLowerCase(Locale.ROOT));
        if (q.has("CUST_GROUP")) customerGroup(x, q.p("CUST_GROUP"));
        return list(row("customer_Code", code));
    }

    /** Retailer edits; keyed on the body's CUSTOMER_CODE. Success is judged by a capital R in the answer. */
    Object editRetailer(Req q) {
        Map<String, String> x = retailer(q.need("CUSTOMER_CODE"));
        String[] map = ("customerName=CUSTOMER_NAME mobilE_NO=MOBILE_NO channelgroup=CHANNELGROUP channeL_TYPE=CHANNELGROUP address=ADDRESS1"
                + " emailid=EMAILID contacT_NAME=CONTACT_NAME gstinno=GSTINNo outleT_TYPE=OUTLET_TYPE").split(" ");
        for (String m : map) {
            String[] kv = m.split("=");
            // Only the listed fields change, and values are stored as sent. Unlike newRetailer,
            // this leaves PSR, beat and site alone and does not clear notAvail values.
            if (q.has(kv[1])) x.put(kv[0], q.p(kv[1]));
        }
        if (q.has("CUST_GROUP")) customerGroup(x, q.p("CUST_GROUP"));
        return "RETAILER UPDATED " + x.get("customerCode");
    }

    /** The app sends the customer group's name (or code); the retailer keeps both: cusT_GROUP1 code, cusT_GROUP name. */
    void customerGroup(Map<String, String> x, String v) {
        // Both fields first take the raw value, so a value that matches no group is kept as sent.
        // The seed's lookups must hold AcxCustGroupMaster.
        x.put("cusT_GROUP", v);
        x.put("cusT_GROUP1", v);
        for (Map<String, String> g : lookups.get("AcxCustGroupMaster")) {
            String code = g.get("custgrouP_CODE"), name = g.get("custgrouP_NAME");
            // A group matches by code, or by name ignoring case and spaces, so "Chemist Shop"
            // matches "ChemistShop". If several groups match, the last one wins.
            if (v.equalsIgnoreCase(code) || v.replace(" ", "").equalsIgnoreCase(name.replace(" ", ""))) {
                x.put("cusT_GROUP", name);
                x.put("cusT_GROUP1", code);
            }
        }
    }

    // ---- posts kept as sent ----

    Map<String, Map<String, String>> posted(String kind) {
        Map<String, Map<String, String>> m = posts.get(kind);
        // Each kind's store is made on first use. It keeps insertion order, and a re-post of an
        // existing key keeps that key's place.
        if (m == null) posts.put(kind, m = new LinkedHashMap<>());
        return m;
    }

    /** Stores the request's fields under the natural key (a re-post replaces the earlier copy) and answers the marker. */
    Object post(Req q, String kind, String marker, String keys, String required) {
        // An empty required string splits to one "" and is skipped.
        for (String f : required.split(",")) if (!f.isEmpty()) q.need(f);
        StringBuilder key = new StringBuilder();
        // Key fields are joined with "|". For attendance the key reads user|code|CreatedDate.
        for (String f : keys.split(",")) key.append(key.length() == 0 ? "" : "|").append(q.need(f));
        Map<String, String> row = ci();
        // Every request parameter is copied into a case-insensitive map.
        row.putAll(q.p);
        Map<String, String> old = posted(kind).get(key.toString());
        // _received keeps the time of the first post. _posts counts posts under the key, so a
        // third post stores "3".
        row.put("_received", old != null ? old.get("_received") : LocalDateTime.now().withNano(0).toString());
        row.put("_posts", String.valueOf(old != null ? (int) num(old.get("_posts")) + 1 : 1));
        posted(kind).put(key.toString(), row);
        return marker;
    }

    /** Attendance of the user on the day (date dd-MMM-yyyy, none for a date it cannot read); Lat and Long come back as lat and long. */
    Object attendance(Req q) {
        LocalDate d = day(q.p("date"));
        List<Object> out = list();
        for (Map<String, String> x : posted("attendance").values()) {
            LocalDate c = day(x.get("CreatedDate"));
            // A date parameter that cannot be read matches nothing.
            if (!x.get("USERCODE").equalsIgnoreCase(q.p("usercode")) || d == null || !d.equals(c)) continue;
            String created = x.get("CreatedDate");
            // A CreatedDate not already in yyyy-MM-dd form is rewritten as yyyy-MM-dd followed by
            // its time. When it has no time, 00:00:01 is used.
            if (c != null && !created.startsWith(c.toString())) created = c + " " + first(time(created), "00:00:01");
            out.add(row("attendancecode", x.get("ATTENDANCECODE"), "usercode", x.get("USERCODE"), "userType", x.get("UserType"), "lat", x.get("Lat"),
                    "long", x.get("Long"), "createdDate", created, "dataareaid", x.get("DATAAREAID")));
        }
        return out;
    }

    /** Punches of the user on the day; the punch time goes back as yyyy-MM-ddTHH:mm:ss (the app cuts chars 11-18). */
    Object punches(Req q) {
        LocalDate d = day(q.p("ActivityPuchDate"));
        List<Object> out = list();
        for (Map<String, String> x : posted("punch").values()) {
            LocalDate pd = day(x.get("ActivityPuchDate"));
            // A blank UserCode lists every user's punches, and an unreadable date lists every day.
            if (!blank(q.p("UserCode")) && !x.get("UserCode").equalsIgnoreCase(q.p("UserCode")) || d != null && !d.equals(pd)) continue;
            // A punch date that cannot be read leaves the date part empty, and a missing time
            // becomes 00:00:00.
            String iso = (pd == null ? "" : pd.toString()) + "T" + first(time(x.get("ActivityPuchDate")), "00:00:00");
            // LONG is sent back under both long and aLong.
            out.add(row("activityId", x.get("ActivityId"), "activityCode", x.get("ActivityCode"), "userCode", x.get("UserCode"), "activityPuchDate", iso,
                    "dataareaid", x.get("DATAAREAID"), "lat", x.get("LAT"), "long", x.get("LONG"), "aLong", x.get("LONG"), "recid", x.get("RECID"),
                    "transactionid", x.get("TRANSACTIONID"), "modifieddatetime", x.get("MODIFIEDDATETIME"), "createddatetime", x.get("CREATEDDATETIME"),
                    "remark", x.get("Remark")));
        }
        return out;
    }

    /** Reads the app's [{"Header":[{..}]},{"Line":[{..},..]}] body. */
    Doc doc(Req q, String... required) {
        Map<String, String> head = null;
        List<Map<String, String>> lines = new ArrayList<>();
        if (q.json != null && q.json.isJsonArray())
            for (JsonElement part : q.json.getAsJsonArray()) {
                if (!part.isJsonObject()) continue;
                JsonObject o = part.getAsJsonObject();
                // Only the first element of a Header array is used, and a later Header part
                // replaces an earlier one. Line parts are added up across all parts.
                if (o.has("Header") && o.get("Header").isJsonArray() && o.getAsJsonArray("Header").size() > 0) head = flat(o.getAsJsonArray("Header").get(0));
                if (o.has("Line") && o.get("Line").isJsonArray()) for (JsonElement l : o.getAsJsonArray("Line")) lines.add(flat(l));
            }
        if (head == null) throw new Fail(400, "no header");
        // A header field that is missing, blank or the text "null" fails the request.
        for (String f : required) if (blank(head.get(f))) throw new Fail(400, "header without " + f);
        return new Doc(head, lines, "");
    }

    static Map<String, String> flat(JsonElement e) {
        Map<String, String> m = ci();
        if (e.isJsonObject())
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                m.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
        return m;
    }

    // ---- files (new-launch images) ----

    String fileUrl(Req q, String file) {
        // The request's host is used when it is set, with a fixed fallback host otherwise.
        return "https://" + first(q.host, "www.server.example:4807") + "/api/files/" + file;
    }

    Object file(Req q) throws IOException {
        // The file name is the route text after its first slash. Only jpg, jpeg and png names, in
        // any case, are served.
        String name = q.route.substring(q.route.indexOf('/') + 1), lower = name.toLowerCase(Locale.ROOT);
        if (!lower.matches(".*\\.(jpg|jpeg|png)")) throw new Fail(404, "no such file");
        // Headless mode lets AWT draw with no display attached.
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The colour comes from the low 24 bits of the name's hash, so the same name always gives
        // the same colour.
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.WHITE);
        g.fillRect(20, 140, 280, 40);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The picture is always a JPEG, even when the name ends in png.
        ImageIO.write(img, "jpg", b);
        return new Raw("image/jpeg", b.toByteArray());
    }

    // ---- small helpers shared with Reports ----

    List<Map<String, String>> seed(String name) {
        List<Map<String, String>> l = seed.get(name);
        // An unknown name gives a fresh empty list, so changes to it are not kept. A known name
        // returns the stored list itself.
        return l == null ? new ArrayList<Map<String, String>>() : l;
    }

    static <V> Map<String, V> ci() {
        // Keys that differ only in case collide. A later put keeps the first key's spelling, and
        // iteration is in case-insensitive sorted order, not insertion order.
        return new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    static List<Object> list(Object... xs) {
        // The list is mutable, so handlers can add rows to it.
        return new ArrayList<>(Arrays.asList(xs));
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // The arguments must come in key, value pairs. A null value becomes "" except under
        // endtime.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null && !"endtime".equals(kv[i]) ? "" : kv[i + 1]);
        return m;
    }

    static String get(Object row, String key) {
        Object v = ((Map<?, ?>) row).get(key);
        // Works on any map, and a missing or null value gives "".
        return v == null ? "" : v.toString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equalsIgnoreCase("null");
    }

    static String first(String a, String b) {
        return blank(a) ? b : a;
    }

    static boolean has(Collection<String> c, String v) {
        // Only v is trimmed, not the collection's items. A null v is never found.
        if (v != null) for (String x : c) if (x.equalsIgnoreCase(v.trim())) return true;
        return false;
    }

    static double num(String s) {
        try {
            // For example, "12.5 " gives 12.5, while "abc" and blank input give 0.
            return blank(s) ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double d, int places) {
        // Locale.ROOT keeps "." as the decimal point, so fmt(9, 2) gives "9.00".
        return String.format(Locale.ROOT, "%." + places + "f", d);
    }

    /**
     * The date patterns are anchored at the start of the text. TIME matches anywhere, so it also
     * finds the time after a date.
     */
    private static final Pattern ISO = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})"), YMOND = Pattern.compile("^(\\d{4})-([A-Za-z]{3})-(\\d{1,2})"),
            DMON = Pattern.compile("^(\\d{1,2})[- ]([A-Za-z]{3})[A-Za-z]*[-, ]+(\\d{4})"), DMYN = Pattern.compile("^(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4})"),
            TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");

    /** The date at the start of s: yyyy-MM-dd, d-MMM-yyyy, dd-MMM-yyyy, dd MMM yyyy, yyyy-MMM-dd or dd-MM-yyyy; null if none. */
    static LocalDate day(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            // ISO is tried first, so "yyyy-MM-dd HH:mm" reads as its date. DMON reads only the
            // first three letters of a full month name.
            Matcher m = ISO.matcher(s);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            m = YMOND.matcher(s);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(1)), month(m.group(2)), Integer.parseInt(m.group(3)));
            m = DMON.matcher(s);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(3)), month(m.group(2)), Integer.parseInt(m.group(1)));
            m = DMYN.matcher(s);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
        } catch (DateTimeException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    private static int month(String mon) {
        int i = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC".indexOf(mon.toUpperCase(Locale.ROOT));
        // The index must be a multiple of 3, so a letter triple that spans two names is refused.
        // For example, "mar" is at index 6, which gives month 3.
        if (i < 0 || i % 3 != 0) throw new IllegalArgumentException(mon);
        return i / 3 + 1;
    }

    /** The time of day in s as HH:mm:ss (kk hour 24 becomes 00), "" if none. */
    static String time(String s) {
        Matcher m = TIME.matcher(s == null ? "" : s);
        if (!m.find()) return "";
        // 9:05 gives 09:05:00 and 24:15 gives 00:15:00.
        return String.format("%02d:%s:%s", Integer.parseInt(m.group(1)) % 24, m.group(2), m.group(3) == null ? "00" : m.group(3));
    }
}
