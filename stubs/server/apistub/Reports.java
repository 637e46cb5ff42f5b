/*
 * Replacement for the app's web API, for running and testing the app here: the reports. Every answer is computed
 * from what the app posted (orders, shop statuses, indents, target plans) and the seed's targets, filtered by the
 * request's users, distributors, retailers and dates (d-MMM-yyyy, dd-MMM-yyyy or yyyy-MM-dd). Data lives in Api.java.
 */
package apistub;

import apistub.Api.Doc;
import apistub.ApiServer.Handler;
import apistub.ApiServer.Req;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import static apistub.Api.blank;
import static apistub.Api.day;
import static apistub.Api.first;
import static apistub.Api.fmt;
import static apistub.Api.has;
import static apistub.Api.list;
import static apistub.Api.num;
import static apistub.Api.put;
import static apistub.Api.row;

/**
 * Report endpoints answered from the Api's stored data. Nothing is cached: each request rebuilds
 * the facts from the posted orders and statuses, so a report reflects every post made before it.
 * ApiServer runs every handler inside synchronized(api), so these reads never overlap a post.
 */
final class Reports {
    private final Api a;

    Reports(Api a) {
        this.a = a;
    }

    /** One posted order line (kind O) or shop-status entry (kind S). */
    static final class F {
        /**
         * The fields that default to "" are never set for shop-status facts, so dpr and lastVisit
         * can print them for either kind without meeting null.
         */
        String kind, psr, site, ret, beat = "", orderId = "", soNo = "", item = "", itemName = "", sub = "", group = "", boxpcs = "", remark = "";
        /**
         * statusId ties an order line to the shop-status entry of the same visit; dpr and
         * lastVisit join on it. stamp is raw text that Api.time reads.
         */
        String statusId, statusCode = "", stamp, user;
        /**
         * Null when the posted date does not parse; pick drops such facts.
         */
        LocalDate date;
        /**
         * Boxes, litres and money of one order line; all stay 0 for kind S.
         */
        double qty, ltr, amount;
    }

    /** Target and achievement of one SO, distributor and item in a month (quantities in boxes, litres). */
    static final class T {
        /**
         * add keys these by so|lowercased site|item name, so site is always lower case here.
         */
        String so, site, group, item;
        /**
         * Target boxes and litres, then achieved boxes and litres; tl is derived in add as tq
         * times the item's ltr.
         */
        double tq, tl, aq, al;
    }

    /**
     * Output keys keep their odd casing exactly as written, since they are the field names of each
     * answer.
     */
    void routes(Map<String, Handler> r) {
        // One row per PSR, retailer and day, summing that day's order lines; two lines of 3 and 2
        // boxes for one retailer on one day give a single row whose boxqty is f2 of 5.
        put(r, "PsrSummary", q -> {
            List<Object> out = list();
            // f.date prints as ISO text in the key, so lines of different days never merge.
            for (List<F> g : group(pick("O", psrSet(q.p("psrcode"), q.p("usercode")), day(q.p("fromdate")), day(q.p("todate"))), f -> f.psr + "|" + f.ret + "|" + f.date)) {
                F f = g.get(0);
                out.add(row("psR_CODE", f.psr, "customeR_CODE", f.ret, "customeR_NAME", retailerName(f.ret), "amount", f2(sum(g, x -> x.amount)),
                        "boxqty", f2(sum(g, x -> x.qty)), "ltr", f2(sum(g, x -> x.ltr)), "sO_APPROVEDATE", dmy(f.date)));
            }
            return out;
        });
        // A single day (the date is both bounds). Only psrcode selects PSRs because the user
        // passed is "". The null site means no distributor filter.
        put(r, "PsrSummaryLine", q -> {
            LocalDate d = day(q.p("date"));
            List<Object> out = list();
            for (List<F> g : group(only(pick("O", psrSet(q.p("psrcode"), ""), d, d), q.p("customercode"), null), f -> f.ret + "|" + f.sub)) {
                F f = g.get(0);
                out.add(row("customeR_CODE", f.ret, "producT_SUBCATEGORY", f.sub, "box", f2(sum(g, x -> x.qty)), "ltr", f2(sum(g, x -> x.ltr)), "amount", f2(sum(g, x -> x.amount))));
            }
            return out;
        });
        // Same grouping as PsrSummary; tls is the number of order lines in the group.
        put(r, "PsrSummaryBeatWise", q -> {
            List<Object> out = list();
            for (List<F> g : group(pick("O", psrSet(q.p("PSRCODE"), q.p("usercode")), day(q.p("fromdate")), day(q.p("todate"))), f -> f.psr + "|" + f.ret + "|" + f.date)) {
                F f = g.get(0);
                out.add(row("psR_CODE", f.psr, "customeR_CODE", f.ret, "customeR_NAME", retailerName(f.ret), "beatName", beatName(f.psr, f.beat),
                        "ltr", f2(sum(g, x -> x.ltr)), "sO_APPROVEDATE", dmy(f.date), "tls", String.valueOf(g.size())));
            }
            return out;
        });
        // One row per order number. CUSTCODE and SITECODE narrow the lines only when set and not
        // ALL (see any).
        put(r, "PsrInvoiceHeaderReaport", q -> {
            List<Object> out = list();
            List<F> fs = only(pick("O", psrSet(q.p("PSRCODE"), ""), day(q.p("FROM")), day(q.p("to"))), q.p("CUSTCODE"), q.p("SITECODE"));
            for (List<F> g : group(fs, f -> f.soNo)) {
                // psr, retailer and date come from the order head, so the group's first line
                // stands for all of them.
                F f = g.get(0);
                out.add(row("psR_CODE", f.psr, "customeR_CODE", f.ret, "customeR_NAME", retailerName(f.ret), "invoicE_NO", f.soNo, "invoicE_APPROVEDATE", dmy(f.date),
                        "amount", f2(sum(g, x -> x.amount)), "box", f2(sum(g, x -> x.qty)), "ltr", f2(sum(g, x -> x.ltr))));
            }
            return out;
        });
        // No date bounds: the invoice number alone, compared ignoring case, picks the lines. qty
        // is the box.pcs text, not a number.
        put(r, "PsrInvoiceLineReport", q -> {
            List<Object> out = list();
            for (F f : only(pick("O", psrSet(q.p("psrcode"), ""), null, null), q.p("custcode"), q.p("sitecode")))
                if (f.soNo.equalsIgnoreCase(q.p("saleinvno")))
                    out.add(row("producT_SUBCATEGORY", f.sub, "producT_NICKNAME", f.itemName, "qty", f.boxpcs, "ltr", f2(f.ltr), "amount", f2(f.amount)));
            return out;
        });
        // Per PSR for one day. totalcall counts distinct retailers with any fact, productivecalls
        // those with an order, and tls the order lines.
        put(r, "PSRMarketSummary", q -> {
            LocalDate d = day(q.p("FILTERDATE"));
            List<Object> out = list();
            for (String p : psrSet(q.p("FILTERCODE"), q.p("usercode"))) {
                List<F> all = pick(null, Collections.singleton(p), d, d), orders = pick("O", Collections.singleton(p), d, d);
                // Planned calls sum the retailer counts of this PSR's beats whose beatDay equals
                // the day-of-week number (Monday 1 to Sunday 7), so a Wednesday matches "3". With
                // no valid date it stays 0.
                int planned = 0;
                for (Map<String, String> b : a.beats.values())
                    if (b.get("psrCode").equalsIgnoreCase(p) && d != null && String.valueOf(d.getDayOfWeek().getValue()).equals(b.get("beatDay"))) planned += a.retailerCount(b);
                out.add(row("psR_CODE", p, "psR_NAME", a.name(p), "totalcall", String.valueOf(distinct(all, f -> f.ret)), "tls", String.valueOf(orders.size()),
                        "ltr", f2(sum(orders, x -> x.ltr)), "plannedcalls", String.valueOf(planned), "productivecalls", String.valueOf(distinct(orders, f -> f.ret))));
            }
            return out;
        });
        put(r, "DprReport", this::dpr);
        // Distributors that had any activity that day. Grouping is on the lowercased site, so "S1"
        // and "s1" make one row under the first spelling seen.
        put(r, "GetDsrReport", q -> {
            LocalDate d = day(q.p("Date"));
            List<Object> out = list();
            for (List<F> g : group(pick(null, a.psrs(q.p("UserCode")), d, d), f -> f.site.toLowerCase()))
                out.add(row("siteid", g.get(0).site, "name", siteName(g.get(0).site)));
            return out;
        });
        // Status facts carry no beat, so the beat comes from the retailer's master record, or ""
        // for an unknown retailer.
        put(r, "ShopStatusEntryReport", q -> {
            LocalDate d = day(q.p("DATE"));
            List<Object> out = list();
            for (F f : pick("S", a.psrs(q.p("usercode"), true), d, d))
                out.add(row("customeR_NAME", retailerName(f.ret), "beatName", beatName(f.psr, a.retailers.containsKey(f.ret) ? a.retailers.get(f.ret).get("beatCode") : ""),
                        "shopStatus_Name", statusName(f.statusCode), "time", Api.time(f.stamp)));
            return out;
        });
        put(r, "GetLastVisitRetailer", this::lastVisit);
        // One row per beat of the user's PSRs. The SO comes from the distributor's master record,
        // or from so() of the beat's PSR when the distributor is unknown.
        put(r, "GetMasterData/Getreportfilters", q -> {
            List<Object> out = list();
            for (Map<String, String> b : a.beats.values())
                if (has(a.psrs(q.p("usercode")), b.get("psrCode"))) {
                    String so = a.sites.containsKey(b.get("site_Code")) ? a.sites.get(b.get("site_Code")).get("so") : so(b.get("psrCode"));
                    out.add(row("dealercode", b.get("site_Code"), "dealername", siteName(b.get("site_Code")), "socode", so, "soname", a.name(so),
                            "psrCode", b.get("psrCode"), "psrName", a.name(b.get("psrCode")), "beatCode", b.get("beatCode"), "beatName", b.get("beatName")));
                }
            return out;
        });
        put(r, "UserProfile", this::salesFigures);
        // Six slots per SO: for m = 0, 1, 2 (this month, last month, the month before), v[2m] is
        // target boxes and v[2m+1] achieved boxes. For m = 1 these are v[2] and v[3], which feed
        // lmtarget and lmachivement.
        put(r, "TargetAchievement", q -> {
            Map<String, double[]> bySo = new LinkedHashMap<>();
            Set<String> psrs = a.psrs(q.p("usercode"), true);
            // Seeding every SO first gives an SO with no targets a zero row. PSRs that share an SO
            // share one array.
            for (String p : psrs) bySo.put(so(p), new double[6]);
            YearMonth now = YearMonth.now();
            for (int m = 0; m < 3; m++)
                for (T t : targets(psrs, now.minusMonths(m), "")) {
                    double[] v = bySo.get(t.so);
                    v[2 * m] += t.tq;
                    v[2 * m + 1] += t.aq;
                }
            List<Object> out = list();
            for (Map.Entry<String, double[]> e : bySo.entrySet()) {
                double[] v = e.getValue();
                out.add(row("so", e.getKey(), "cmtarget", f2(v[0]), "cmachivement", f2(v[1]), "lmtarget", f2(v[2]), "lmachivement", f2(v[3]),
                        "llmtarget", f2(v[4]), "llmachivement", f2(v[5])));
            }
            return out;
        });
        // Grouped by SO, distributor and product group. The litre sums are divided by 1000 and
        // shown with three decimals, so 2500 litres gives 2.500.
        put(r, "GetTargetLine", q -> {
            YearMonth ym = month(q.p("month"));
            List<Object> out = list();
            for (List<T> g : group(targets(a.psrs(q.p("usercode"), true), ym, ""), t -> t.so + "|" + t.site + "|" + t.group)) {
                T t = g.get(0);
                // s holds target boxes, target litres, achieved boxes and achieved litres, in that
                // order.
                double[] s = sums(g);
                out.add(row("usercode", t.so, "targetmonth", dmy(ym.atDay(1)), "productgroup", t.group, "targetqty", f2(s[0]), "achqty", f2(s[2]),
                        "targetmt", fmt(s[1] / 1000, 3), "achmt", fmt(s[3] / 1000, 3), "dealerCode", t.site));
            }
            return out;
        });
        // Like GetTargetLine, but grouped per item instead of per product group.
        put(r, "SecondaryTargetAchievement", q -> {
            YearMonth ym = month(q.p("month"));
            List<Object> out = list();
            for (List<T> g : group(targets(a.psrs(q.p("usercode"), true), ym, ""), t -> t.so + "|" + t.site + "|" + t.item)) {
                T t = g.get(0);
                double[] s = sums(g);
                out.add(row("dealerCode", t.site, "itemName", t.item, "qty", f2(s[0]), "achievment", f2(s[2]), "so", t.so, "mDate", dmy(ym.atDay(1)),
                        "targetMT", fmt(s[1] / 1000, 3), "achMT", fmt(s[3] / 1000, 3)));
            }
            return out;
        });
        put(r, "GetMasterData/GetSecondaryTargetAchievementReport", q -> {
            // PSR selection runs psrcode first, then socode, then usercode. A beatcode drops the
            // seed targets (see targets), and dealercode is compared ignoring case against the
            // lowercased t.site.
            String psr = q.p("psrcode"), so = q.p("socode"), dealer = q.p("dealercode");
            Set<String> psrs = any(psr) ? a.psrs(psr, true) : any(so) ? a.psrs(so) : a.psrs(q.p("usercode"));
            List<T> ts = new ArrayList<>();
            for (T t : targets(psrs, month(q.p("month")), any(q.p("beatcode")) ? q.p("beatcode") : "")) if (!any(dealer) || dealer.equalsIgnoreCase(t.site)) ts.add(t);
            List<Object> out = list();
            for (List<T> g : group(ts, t -> t.item)) out.add(row("itemName", g.get(0).item, "qty", f2(sums(g)[0]), "achievment", f2(sums(g)[2])));
            return out;
        });
    }

    // ---- facts ----

    List<F> facts() {
        // Each stored order line becomes one fact of kind O and each posted status one of kind S.
        // Orders come first, which sets the row order of every grouped report.
        List<F> out = new ArrayList<>();
        for (Doc o : a.orders.values())
            for (Map<String, String> l : o.lines) {
                // The item master record may be missing; itemName then falls back to the item
                // code.
                Map<String, String> h = o.head, item = a.items.get(first(l.get("ItemCode"), ""));
                F f = new F();
                f.kind = "O";
                // PSR codes are upper-cased so that grouping, distinct counts and so() see one
                // form.
                f.psr = first(h.get("PSRCode"), "").toUpperCase();
                f.site = first(h.get("SiteId"), first(l.get("SiteId"), ""));
                f.ret = h.get("CustomerCode");
                f.beat = first(h.get("BeatCode"), "");
                f.date = day(h.get("SODate"));
                f.stamp = first(h.get("SOTime"), "");
                f.orderId = h.get("OrderId");
                // soNo is the stored order's number, not a header field.
                f.soNo = o.no;
                // clean turns the "%20" text some posts carry into "".
                f.statusId = clean(h.get("STATUSID"));
                f.remark = clean(h.get("Remark"));
                f.user = first(h.get("USERCODE"), f.psr);
                f.item = first(l.get("ItemCode"), "");
                f.itemName = item != null ? item.get("product_Name") : f.item;
                f.sub = first(l.get("ItemSubGroup"), item != null ? item.get("producT_SUBCATEGORY") : "");
                f.group = first(l.get("ItemGroup"), item != null ? item.get("product_Group") : "");
                f.qty = num(l.get("Qty"));
                f.ltr = num(l.get("Ltr"));
                f.amount = num(l.get("Amount"));
                // BOXPCS is used when sent. Otherwise "box.pcs" is built from the two quantities,
                // with "0" as each part's fallback, so BoxQty 3 and PCSQty 4 give "3.4".
                f.boxpcs = first(l.get("BOXPCS"), first(l.get("BoxQty"), "0") + "." + first(l.get("PCSQty"), "0"));
                out.add(f);
            }
        for (Map<String, String> s : a.posted("status").values()) {
            F f = new F();
            f.kind = "S";
            // The PSR is PSRCode, with UserCode as the alternative.
            f.psr = first(s.get("PSRCode"), first(s.get("UserCode"), "")).toUpperCase();
            f.site = first(s.get("SiteCode"), "");
            f.ret = s.get("CustomerCode");
            f.date = day(s.get("StatusDate"));
            // The StatusDate text serves as the stamp when Api.time finds a time in it. Otherwise
            // the null passed lets first take the _received value.
            f.stamp = first(Api.time(s.get("StatusDate")).isEmpty() ? null : s.get("StatusDate"), s.get("_received"));
            f.statusId = s.get("StatusId");
            f.statusCode = s.get("StatusCode");
            f.user = first(s.get("UserCode"), f.psr);
            out.add(f);
        }
        return out;
    }

    /** Facts of a kind (null = both) by the given PSRs dated from..to (a null bound is open). */
    List<F> pick(String kind, Set<String> psrs, LocalDate from, LocalDate to) {
        // Facts without a date are dropped even when both bounds are null. Bounds are inclusive,
        // so from = to keeps exactly that day.
        List<F> out = new ArrayList<>();
        for (F f : facts())
            if ((kind == null || kind.equals(f.kind)) && has(psrs, f.psr) && f.date != null && (from == null || !f.date.isBefore(from)) && (to == null || !f.date.isAfter(to)))
                out.add(f);
        return out;
    }

    /** Narrows facts to a retailer and a distributor when those are given. */
    static List<F> only(List<F> fs, String ret, String site) {
        // A blank or ALL retailer or distributor leaves that side unfiltered.
        List<F> out = new ArrayList<>();
        for (F f : fs) if ((!any(ret) || ret.equalsIgnoreCase(f.ret)) && (!any(site) || site.equalsIgnoreCase(f.site))) out.add(f);
        return out;
    }

    /** PSRs a report's filter code names: a user (PSR or manager), a distributor, or ALL/empty = everyone under user. */
    Set<String> psrSet(String code, String user) {
        // With no code (blank or ALL), everyone under the user. A known user code gives that
        // user's PSRs. Any other code is taken as a distributor: the user's PSRs serving it.
        if (!any(code)) return a.psrs(user);
        if (a.users.containsKey(code)) return a.psrs(code);
        Set<String> out = new LinkedHashSet<>();
        for (String p : a.psrs(user)) if (has(a.sitesOf(p), code)) out.add(p);
        // When no PSR serves the code and it is not a known distributor, the code itself is used
        // as a PSR code, so an unknown "p9" gives {"P9"}. A known distributor nobody serves gives
        // an empty set and so an empty report.
        if (out.isEmpty() && !a.sites.containsKey(code)) out.add(code.toUpperCase());
        return out;
    }

    // ---- reports with more to them ----

    Object dpr(Req q) {
        // One row per fact. A status entry is skipped when the same PSR also ordered from that
        // retailer that day, so the visit shows only through its order lines.
        LocalDate d = day(q.p("Date"));
        String dist = q.p("DistCode");
        List<F> fs = only(pick(null, a.psrs(q.p("UserCode")), d, d), null, "All".equalsIgnoreCase(dist) ? null : dist);
        Map<String, F> statusById = new LinkedHashMap<>();
        Set<String> ordered = new HashSet<>();
        // A later status with the same id replaces an earlier one.
        for (F f : fs) if ("S".equals(f.kind)) statusById.put(f.statusId, f);
        for (F f : fs) if ("O".equals(f.kind)) ordered.add(f.psr + "|" + f.ret);
        List<Object> out = list();
        for (List<F> g : group(fs, f -> f.psr)) {
            List<F> orders = new ArrayList<>();
            for (F f : g) if ("O".equals(f.kind)) orders.add(f);
            // These per-PSR counts repeat on each of that PSR's rows; tlsd is the number of
            // distinct items ordered.
            String tc = String.valueOf(distinct(g, f -> f.ret)), pc = String.valueOf(distinct(orders, f -> f.ret)), tls = String.valueOf(orders.size()),
                    tlsd = String.valueOf(distinct(orders, f -> f.item));
            for (F f : g) {
                boolean order = "O".equals(f.kind);
                if (!order && ordered.contains(f.psr + "|" + f.ret)) continue;
                // An order line takes the status posted with the same statusId and shows "Working"
                // when there is none.
                F st = order ? statusById.get(f.statusId) : f;
                out.add(row("distributor", siteName(f.site), "so", a.name(so(f.psr)), "beatname", beatName(f.psr, order ? f.beat : retailerBeat(f.ret)),
                        "customeR_NAME", retailerName(f.ret), "productname", f.itemName, "qty", f.boxpcs, "shop Status", st != null ? statusName(st.statusCode) : "Working",
                        "totalcall", tc, "productivecalls", pc, "tls", tls, "tlsd", tlsd, "remark", f.remark, "ltr", f2(f.ltr), "date", dmy(f.date)));
            }
        }
        return out;
    }

    Object lastVisit(Req q) {
        // All facts for the retailer, whatever the date or PSR. table lists the visits newest
        // first; table1 lists the order lines whose statusId matches one of those visits.
        String code = q.p("CUSTOMERCODE");
        List<F> visits = new ArrayList<>(), lines = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (F f : facts())
            if (code.equalsIgnoreCase(f.ret)) {
                if ("S".equals(f.kind)) {
                    visits.add(f);
                    ids.add(f.statusId);
                } else lines.add(f);
            }
        // Sorted on date text plus time text. ISO dates make the date part compare in calendar
        // order.
        Collections.sort(visits, (x, y) -> (y.date + Api.time(y.stamp)).compareTo(x.date + Api.time(x.stamp)));
        List<Object> table = list(), table1 = list();
        for (F f : visits)
            table.add(row("status", statusName(f.statusCode), "statusid", f.statusId, "lasT VISIT", f.date + " " + Api.time(f.stamp), "useR NAME", first(a.name(f.user), f.user)));
        for (F f : lines)
            if (ids.contains(f.statusId))
                table1.add(row("boX/PCS", f.boxpcs, "statusid", f.statusId, "visiT DATE", f.date + " " + Api.time(f.stamp), "producT SUBCATEGORY", f.sub, "remark", f.remark));
        return row("table", table, "table1", table1);
    }

    /** Primary (indents) and secondary (orders) sales per distributor: this year, last year's same month, last year to date, this month. */
    Object salesFigures(Req q) {
        // periods index 0 is this year from 1 January to today, 1 the whole of last year's same
        // month, 2 last year from 1 January to the same date, and 3 this month to today.
        String user = q.p("usercode");
        LocalDate t = LocalDate.now(), ly = t.minusYears(1);
        LocalDate[][] periods = {{t.withDayOfYear(1), t}, {ly.withDayOfMonth(1), ly.withDayOfMonth(ly.lengthOfMonth())}, {ly.withDayOfYear(1), ly}, {t.withDayOfMonth(1), t}};
        List<Object> out = list();
        List<F> secondary = pick("O", a.psrs(user), null, null);
        // Each distributor of the user gives two rows, Primary then Secondary. Primary sums the
        // indents' ORDERAMOUNT by SITEID and INDENT_DATE; Secondary sums the order-line amounts.
        for (String site : a.sitesOf(user)) {
            double[] pri = new double[4], sec = new double[4];
            for (int i = 0; i < 4; i++) {
                for (F f : secondary) if (site.equalsIgnoreCase(f.site) && within(f.date, periods[i])) sec[i] += f.amount;
                for (Doc o : a.indents.values())
                    if (site.equalsIgnoreCase(o.head.get("SITEID")) && within(day(o.head.get("INDENT_DATE")), periods[i])) pri[i] += num(o.head.get("ORDERAMOUNT"));
            }
            for (Object[] kind : new Object[][]{{"Primary", pri}, {"Secondary", sec}}) {
                double[] v = (double[]) kind[1];
                out.add(row("datatype", kind[0], "cytd", f2(v[0]), "lysm", f2(v[1]), "lytd", f2(v[2]), "cmtd", f2(v[3]), "salesPersonCode", a.sites.get(site).get("so"), "siteid", site));
            }
        }
        return out;
    }

    /** Monthly targets (seed targets plus posted target plans of that month) against the month's order lines. */
    List<T> targets(Set<String> psrs, YearMonth ym, String beat) {
        // Seed targets are used only without a beat filter, because they carry no beat. Target
        // plans of the month and the month's order lines are added on top, merged by add.
        Map<String, T> m = new LinkedHashMap<>();
        if (blank(beat))
            for (Map<String, String> x : a.seed("targets"))
                if (has(psrs, x.get("psrcode"))) add(m, so(x.get("psrcode")), x.get("site"), a.items.get(x.get("itemId")), x.get("itemId"), num(x.get("qty")), 0, 0);
        for (Map<String, String> x : a.posted("targetplan").values()) {
            LocalDate d = day(x.get("mDate"));
            if (has(psrs, x.get("PSRCode")) && d != null && YearMonth.from(d).equals(ym) && (blank(beat) || beat.equalsIgnoreCase(x.get("BeatCode"))))
                add(m, so(x.get("PSRCode")), x.get("DealerCode"), item(x.get("itemName")), x.get("itemName"), num(x.get("qty")), 0, 0);
        }
        for (F f : pick("O", psrs, ym.atDay(1), ym.atEndOfMonth()))
            if (blank(beat) || beat.equalsIgnoreCase(f.beat)) add(m, so(f.psr), f.site, a.items.get(f.item), f.itemName, 0, f.qty, f.ltr);
        return new ArrayList<>(m.values());
    }

    /**
     * The key uses the master product_Name whenever the item is known, so a plan naming a
     * sub-category and an order line naming the item code merge into one T. A target of 10 boxes
     * of an item whose ltr is 12 adds 120 to tl.
     */
    private void add(Map<String, T> m, String so, String site, Map<String, String> item, String name, double tq, double aq, double al) {
        String itemName = item != null ? item.get("product_Name") : name;
        String key = so + "|" + String.valueOf(site).toLowerCase() + "|" + itemName;
        T t = m.get(key);
        if (t == null) {
            m.put(key, t = new T());
            t.so = so;
            t.site = String.valueOf(site).toLowerCase();
            t.item = itemName;
            t.group = item != null ? item.get("product_Group") : "";
        }
        t.tq += tq;
        t.tl += tq * (item != null ? num(item.get("ltr")) : 0);
        t.aq += aq;
        t.al += al;
    }

    /** The item a target plan names by name, sub-category or code. */
    Map<String, String> item(String name) {
        // The first master item whose name, sub-category or itemId equals the text, ignoring case;
        // null when none does.
        for (Map<String, String> x : a.items.values())
            if (name != null && (name.equalsIgnoreCase(x.get("product_Name")) || name.equalsIgnoreCase(x.get("producT_SUBCATEGORY")) || name.equalsIgnoreCase(x.get("itemId"))))
                return x;
        return null;
    }

    // ---- helpers ----

    String so(String psr) {
        // first picks between a.up(psr, "11") and the user record's manager; an unknown PSR offers
        // "" as the alternative.
        Map<String, String> u = a.users.get(psr);
        return first(a.up(psr, "11"), u == null ? "" : u.get("manager"));
    }

    String retailerName(String code) {
        // An unknown code is echoed as its own name; String.valueOf makes a null code "null".
        Map<String, String> x = a.retailers.get(String.valueOf(code));
        return x == null ? String.valueOf(code) : x.get("customerName");
    }

    String retailerBeat(String code) {
        Map<String, String> x = a.retailers.get(String.valueOf(code));
        return x == null ? "" : x.get("beatCode");
    }

    String beatName(String psr, String beat) {
        // The exact PSR-and-beat entry is tried first. Failing that, the loop does not stop early,
        // so the last beat with the code wins.
        Map<String, String> b = a.beats.get(psr + "|" + beat);
        if (b == null) for (Map<String, String> x : a.beats.values()) if (x.get("beatCode").equalsIgnoreCase(beat)) b = x;
        return b == null ? "" : b.get("beatName");
    }

    String siteName(String site) {
        Map<String, String> x = a.sites.get(String.valueOf(site));
        return x == null ? String.valueOf(site) : x.get("name");
    }

    String statusName(String code) {
        // An unknown status code is shown as the code itself.
        for (Map<String, String> x : a.lookups.get("GetShopStatusMaster")) if (x.get("shopstatuS_CODE").equals(code)) return x.get("shopstatuS_NAME");
        return String.valueOf(code);
    }

    static YearMonth month(String s) {
        LocalDate d = day(s);
        // An empty or unparseable month gives the current month.
        return d == null ? YearMonth.now() : YearMonth.from(d);
    }

    static boolean any(String s) {
        return !blank(s) && !s.trim().equalsIgnoreCase("ALL");
    }

    static String clean(String s) {
        // "%20" is treated as empty, like blank text.
        return blank(s) || s.trim().equals("%20") ? "" : s.trim();
    }

    static boolean within(LocalDate d, LocalDate[] range) {
        // Inclusive at both ends; a null date is never inside.
        return d != null && !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    static String dmy(LocalDate d) {
        return d == null ? "" : d.format(Api.DMY);
    }

    static String f2(double d) {
        return fmt(d, 2);
    }

    /**
     * Keeps the first-seen order of keys and of items within each group. Groups are never empty,
     * so callers' g.get(0) always exists.
     */
    static <X> List<List<X>> group(List<X> xs, Function<X, String> key) {
        Map<String, List<X>> m = new LinkedHashMap<>();
        for (X x : xs) {
            String k = key.apply(x);
            if (!m.containsKey(k)) m.put(k, new ArrayList<X>());
            m.get(k).add(x);
        }
        return new ArrayList<>(m.values());
    }

    static double[] sums(List<T> ts) {
        double[] s = new double[4];
        for (T t : ts) {
            s[0] += t.tq;
            s[1] += t.tl;
            s[2] += t.aq;
            s[3] += t.al;
        }
        return s;
    }

    static double sum(List<F> fs, ToDoubleFunction<F> v) {
        double s = 0;
        for (F f : fs) s += v.applyAsDouble(f);
        return s;
    }

    /**
     * Keys are upper-cased, so "r1" and "R1" count once; a null key counts as "NULL".
     */
    static int distinct(List<F> fs, Function<F, String> key) {
        Set<String> s = new HashSet<>();
        for (F f : fs) s.add(String.valueOf(key.apply(f)).toUpperCase());
        return s.size();
    }
}
