/*
 * Customer services: tokens and proof of work, accounts (create, sign in, profile, password,
 * passcode, delete, sign out), favourite restaurants and meals, loyalty points and rewards,
 * offers, the digital-account balance, gift cards and the curbside vehicle list.
 */
package com.evretro.backend;

import com.evretro.backend.BackendServer.Json;
import com.evretro.backend.BackendServer.Req;
import com.evretro.backend.BackendServer.Resp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;

final class CustomerService {
    static final String CS = "CustomerServices/rest/";
    static final int GIVEAWAY_POINTS = 25;
    static final int MAX_BALANCE = 500;
    private final Store st;

    CustomerService(Store store) {
        this.st = store;
    }

    /** Runs a call that needs a signed-in session; a missing or unknown token answers error 21. */
    private interface AccountCall {
        JsonObject run(Req req, JsonObject account) throws Exception;
    }

    private BackendServer.Handler session(AccountCall call) {
        return req -> {
            synchronized (st) {
                JsonObject account = st.account(req.sessionToken());
                if (account == null) {
                    return Resp.json(200, Json.error("21", "Your session has ended. Please sign in again."));
                }
                return Resp.json(200, call.run(req, account));
            }
        };
    }

    /** Calls made through the proof-of-work client must carry a valid proof-of-work cookie. */
    private BackendServer.Handler powGuarded(BackendServer.Handler h) {
        return req -> st.tokens.powCookieSubject(req.header("cookie")) == null
                ? Resp.json(403, Json.error("403", "Proof of work required."))
                : h.handle(req);
    }

    void register(BackendServer s) {
        // tokens
        s.on("POST", "auth/access", this::access);
        s.on("POST", "auth/identity", this::identity);
        s.on("GET", "proofofwork/challenge", req -> {
            String device = req.q("deviceId");
            return Resp.json(200, st.tokens.newChallenge(device == null || device.isEmpty() ? "unknown-device" : device));
        });
        s.on("POST", "proofofwork/challenge/verify", this::powVerify);

        // accounts
        s.on("POST", CS + "createProfile/", powGuarded(req -> createProfile(req, null)));
        for (String social : new String[]{"amazon", "facebook", "google"}) {
            s.on("POST", CS + "createProfile/" + social, powGuarded(req -> createProfile(req, social)));
            s.on("POST", CS + "login/" + social, powGuarded(req -> socialLogin(req, social)));
        }
        s.on("POST", CS + "login/", powGuarded(this::login));
        s.on("POST", CS + "getProfile", session((req, a) -> profileResponse(a, null)));
        s.on("POST", CS + "profileSummary/unified", session((req, a) -> profileSummary(a)));
        s.on("POST", CS + "updateProfile", session(this::updateProfile));
        s.on("POST", CS + "updateProfilepostal", session((req, a) -> {
            a.addProperty("postal", req.s("postal"));
            return Json.ok();
        }));
        s.on("POST", CS + "logout", session((req, a) -> {
            st.sessions.remove(req.sessionToken());
            return Json.ok();
        }));
        s.on("POST", CS + "deleteProfile", session((req, a) -> {
            String login = a.get("login").getAsString().toLowerCase();
            st.endSessions(login);
            st.accounts.remove(login);
            return Json.ok();
        }));
        s.on("POST", CS + "resetPassword", req -> {
            synchronized (st) {
                JsonObject a = st.accounts.get(req.s("login").toLowerCase());
                if (a == null) return Resp.json(200, Json.error("14", "We could not find an account with that email address."));
                // No email is sent and no reset link is made here. The reply only says that one
                // was sent, and only when the login names an account. The stored password stays as
                // it is.
                JsonObject r = Json.ok();
                r.getAsJsonArray("serviceMessages").add("We sent an email to " + Json.str(a, "login") + " with a link to reset your password.");
                return Resp.json(200, r);
            }
        });
        s.on("POST", CS + "changePassword/change", session((req, a) -> {
            if (!Store.matches(req.s("oldPassword"), Json.str(a, "passwordHash"))) {
                return Json.error("11", "The current password you entered is incorrect.");
            }
            String error = passwordError(req.s("newPassword"));
            if (error != null) return Json.error("13", error);
            a.addProperty("passwordHash", st.hash(req.s("newPassword")));
            return Json.ok();
        }));
        s.on("POST", CS + "passcode/new", session((req, a) -> {
            if (!req.s("passcode").matches("\\d{4}")) return Json.error("2", "The passcode must be 4 digits.");
            a.addProperty("passcodeHash", st.hash(req.s("passcode")));
            return Json.ok();
        }));
        s.on("POST", CS + "passcode/verify", session((req, a) -> checkPasscode(a, req.s("passcode"))));
        s.on("POST", CS + "passcode/update", session((req, a) -> {
            JsonObject r = checkPasscode(a, req.s("oldPasscode"));
            if (!"SUCCESS".equals(Json.str(r, "serviceStatus"))) return r;
            if (!req.s("passcode").matches("\\d{4}")) return Json.error("2", "The passcode must be 4 digits.");
            a.addProperty("passcodeHash", st.hash(req.s("passcode")));
            return Json.ok();
        }));
        s.on("POST", CS + "passcode/remove", session((req, a) -> {
            JsonObject r = checkPasscode(a, req.s("passcode"));
            if ("SUCCESS".equals(Json.str(r, "serviceStatus"))) a.remove("passcodeHash");
            return r;
        }));
        s.on("POST", CS + "passcode/reset", session((req, a) -> {
            if (!Store.matches(req.s("password"), Json.str(a, "passwordHash"))) {
                return Json.error("11", "The password you entered is incorrect.");
            }
            a.remove("passcodeHash");
            return Json.ok();
        }));
        s.on("POST", CS + "bootstrapProfile", req -> Resp.json(200, bootstrapProfile()));
        s.on("POST", CS + "bootstrapUnified", req -> {
            JsonObject r = Json.ok();
            r.addProperty("deviceId", req.s("deviceId"));
            r.addProperty("serverTime", Instant.now().toString());
            return Resp.json(200, r);
        });
        s.on("POST", CS + "notification/registerChannel", req -> Resp.json(200,
                req.s("channel").isEmpty() ? Json.error("2", "A channel is required.") : Json.ok()));

        // favourites
        s.on("POST", CS + "favoriteLocations/get", session(this::favoriteLocations));
        s.on("POST", CS + "favoriteLocations/save", session((req, a) -> {
            JsonArray favs = a.getAsJsonArray("favoriteLocations");
            for (JsonElement e : Json.arr(req.body, "locations")) {
                String id = Json.str(e.getAsJsonObject(), "id");
                if (st.restaurant(id) == null) return Json.error("61", "Unknown restaurant " + id + ".");
                if (!favs.contains(new JsonPrimitive(id))) favs.add(id);
            }
            return Json.ok();
        }));
        s.on("POST", CS + "favoriteLocations/delete", session((req, a) -> {
            a.getAsJsonArray("favoriteLocations").remove(new JsonPrimitive(req.s("id")));
            return Json.ok();
        }));
        s.on("POST", CS + "favoriteMeals/delete", session((req, a) -> {
            JsonArray meals = a.getAsJsonArray("favoriteMeals");
            for (int i = 0; i < meals.size(); i++) {
                if (req.s("mealName").equals(Json.str(meals.get(i).getAsJsonObject(), "mealName"))) {
                    meals.remove(i);
                    return Json.ok();
                }
            }
            return Json.error("104", "No favourite meal named " + req.s("mealName") + ".");
        }));

        // loyalty and offers
        s.on("POST", CS + "loyalty/summary", session((req, a) -> loyaltySummary(a, req)));
        s.on("POST", CS + "loyalty/current", session((req, a) -> loyaltySummary(a, req)));
        s.on("POST", CS + "getLoyalty", session((req, a) -> loyaltyProgress(a, req)));
        s.on("POST", CS + "loyalty/rewards", session((req, a) -> {
            JsonObject r = Json.ok();
            r.add("rewards", rewards(a, true, req));
            return r;
        }));
        s.on("GET", CS + "loyalty/rewardCatalog", req -> {
            JsonObject r = Json.ok();
            r.add("rewards", rewards(null, false, req));
            return Resp.json(200, r);
        });
        s.on("GET", CS + "points-store-rewards", req -> {
            JsonObject r = Json.ok();
            JsonArray list = rewards(st.account(req.q("token")), false, req);
            // The store's RewardItem reads id, description, required_progress_amount and image_url.
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                o.add("id", o.get("rewardId"));
                o.addProperty("description", Json.str(o, "name"));
                o.add("required_progress_amount", o.get("points"));
                o.addProperty("formatted_required_progress", o.get("points").getAsInt() + " pts");
                o.addProperty("image_url", Json.str(o, "image"));
            }
            r.add("rewards", list);
            return Resp.json(200, r);
        });
        s.on("GET", CS + "loyalty/available", req -> {
            JsonObject r = Json.ok();
            String postal = req.q("postal") == null ? "" : req.q("postal").trim();
            // Loyalty runs where a restaurant with loyalty shares the postal area (first 3 characters).
            boolean available = false;
            for (JsonElement e : st.restaurants) {
                JsonObject site = e.getAsJsonObject();
                if (Json.bool(site, "hasLoyalty") && postal.length() >= 3
                        && Json.str(site, "postal").toUpperCase().startsWith(postal.substring(0, 3).toUpperCase())) {
                    available = true;
                }
            }
            r.addProperty("loyaltyAvailable", available);
            return Resp.json(200, r);
        });
        s.on("POST", CS + "loyalty/selectReward", session((req, a) -> {
            JsonObject reward = st.reward((long) Json.num(req.body, "rewardId", -1));
            if (reward == null) return Json.error("90", "Unknown reward.");
            a.addProperty("selectedRewardId", reward.get("rewardId").getAsLong());
            return loyaltySummary(a, req);
        }));
        s.on("POST", CS + "spend-points", session((req, a) -> {
            long id = (long) Json.num(req.body, "purchasableProgressRewardId", -1);
            JsonObject reward = st.reward(id);
            if (reward == null) return Json.error("90", "Unknown reward.");
            int points = a.get("points").getAsInt();
            int cost = reward.get("points").getAsInt();
            if (points < cost) return Json.error("400", "You need " + (cost - points) + " more points for this reward.");
            a.addProperty("points", points - cost);
            a.getAsJsonArray("unlockedRewards").add(id);
            JsonObject r = loyaltySummary(a, req);
            r.addProperty("unlockedRewardId", id);
            return r;
        }));
        s.on("POST", CS + "loyalty/replaceCard", session((req, a) -> {
            if (!req.s("replacementCardNum").matches("\\d{12,19}")) return Json.error("2", "That card number is not valid.");
            a.addProperty("loyaltyCardNum", req.s("replacementCardNum"));
            return loyaltySummary(a, req);
        }));
        s.on("POST", CS + "loyalty/enroll", session((req, a) -> {
            // LoyaltyExistingEnrollment: postal, loyaltyPhoneNum, optional loyaltyCardNum, rewardId (as text).
            if (!req.s("loyaltyCardNum").isEmpty() && !req.s("loyaltyCardNum").matches("\\d{12,19}")) {
                return Json.error("2", "That card number is not valid.");
            }
            long rewardId = (long) Json.num(req.body, "rewardId", 0);
            if (rewardId != 0 && st.reward(rewardId) == null) return Json.error("90", "Unknown reward.");
            a.addProperty("hasLoyalty", true);
            a.addProperty("loyaltyPhoneNum", req.s("loyaltyPhoneNum"));
            if (!req.s("postal").isEmpty()) a.addProperty("postal", req.s("postal"));
            if (!req.s("loyaltyCardNum").isEmpty()) a.addProperty("loyaltyCardNum", req.s("loyaltyCardNum"));
            if (rewardId != 0) a.addProperty("selectedRewardId", rewardId);
            JsonObject r = Json.ok();
            r.add("rewards", enrollmentDetails(a));
            return r;
        }));
        s.on("POST", CS + "loyalty/pendingEnroll", req -> {
            synchronized (st) {
                JsonObject a = st.accounts.get(req.s("login").toLowerCase());
                if (a == null) return Resp.json(200, Json.error("14", "We could not find that account."));
                a.addProperty("loyaltyPending", true);
                a.addProperty("loyaltyPhoneNum", req.s("loyaltyPhoneNum"));
                // The pending enrollment is confirmed by a verification id (sent to the customer).
                JsonObject r = Json.ok();
                r.addProperty("verification", Long.toString(st.nextId.getAndIncrement()));
                a.add("verification", r.get("verification"));
                return Resp.json(200, r);
            }
        });
        s.on("POST", CS + "subscribe/optIn", req -> {
            synchronized (st) {
                JsonObject a = st.accounts.get(req.s("login").toLowerCase());
                if (a == null) return Resp.json(200, Json.error("14", "We could not find that account."));
                a.addProperty("optIn", true);
                return Resp.json(200, Json.ok());
            }
        });
        s.on("POST", CS + "createProfile/verification/details", req -> {
            synchronized (st) {
                for (JsonObject a : st.accounts.values()) {
                    if (!req.s("verification").isEmpty() && req.s("verification").equals(Json.str(a, "verification"))) {
                        JsonObject r = Json.ok();
                        r.add("rewards", enrollmentDetails(a));
                        return Resp.json(200, r);
                    }
                }
                return Resp.json(200, Json.error("14", "We could not find that verification."));
            }
        });
        s.on("POST", CS + "getLoyaltyQrCode", session((req, a) -> {
            JsonObject r = Json.ok();
            // The scan screens decode qrCode from Base64 and show it as an image.
            String code = "L" + a.get("id").getAsString() + "-" + (System.currentTimeMillis() / 60000);
            r.addProperty("qrCode", QrImages.base64Png(code, QrImages.DEFAULT_SIZE, QrImages.DEFAULT_SIZE));
            return r;
        }));
        BackendServer.Handler accountOffers = session((req, a) -> {
            JsonObject r = Json.ok();
            r.add("offers", offers(a, req));
            return r;
        });
        s.on("POST", CS + "offers/available", req -> {
            synchronized (st) {
                if (st.account(req.sessionToken()) != null) return accountOffers.handle(req);
            }
            // A guest (no token, or one that names no session) gets the offers everyone gets: none claimed, no rewards.
            JsonObject r = Json.ok();
            r.add("offers", offers(null, req));
            return Resp.json(200, r);
        });
        s.on("POST", CS + "offers/claim", session((req, a) -> {
            String code = req.s("qrCode").isEmpty() ? req.s("offerCode") : req.s("qrCode");
            JsonObject offer = st.offerByCode(code);
            if (offer == null) return Json.error("175", "That offer code is not valid.");
            JsonArray claimed = a.getAsJsonArray("claimedOffers");
            if (claimed.contains(offer.get("offerId"))) return Json.error("174", "You have already claimed this offer.");
            claimed.add(offer.get("offerId"));
            // ClaimOfferResponse reads title and images at the top level.
            JsonObject r = Json.ok();
            r.add("offer", offer);
            r.addProperty("title", Json.str(offer, "name"));
            r.addProperty("image", Json.str(offer, "imageName"));
            r.addProperty("msgCtrImage", Json.str(offer, "imageName"));
            r.addProperty("imageUrl", "unified/assets/offers/" + Json.str(offer, "imageName") + ".png");
            return r;
        }));
        s.on("PUT", CS + "offers-rewards-status", session((req, a) -> loadToCard(a, Json.arr(req.body, "offers"), Json.arr(req.body, "rewards"))));
        s.on("POST", CS + "offers/redeem", session((req, a) -> {
            JsonArray ids = new JsonArray();
            ids.add(req.s("offerId"));
            return redeem(a, ids, new JsonArray());
        }));
        s.on("POST", CS + "offers/event", session((req, a) -> Json.arr(req.body, "offerIds").isEmpty()
                ? Json.error("2", "No offers given.") : Json.ok()));
        s.on("POST", CS + "giveAway/redemption", session((req, a) -> redeemCode(a, req.s("redemptionCode"))));
        s.on("POST", CS + "giveaway-offers", session((req, a) -> giveawayOffer(a, req.s("offerCode"))));

        // balances
        s.on("POST", CS + "balance/prepaid", session((req, a) -> digitalAccount(a)));
        s.on("POST", CS + "balance/giftCard", powGuarded(req -> {
            synchronized (st) {
                JsonObject card = giftCard(req);
                if (card == null) return Resp.json(200, Json.error("28", "That gift card number or PIN is not valid."));
                // GiftCardDataWrapper: giftCardData.accountList[{paymentNumber, amount}].
                JsonObject r = Json.ok();
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(cardView(card));
                data.add("accountList", list);
                r.add("giftCardData", data);
                return Resp.json(200, r);
            }
        }));
        s.on("POST", CS + "balanceTransfer", session((req, a) -> {
            JsonObject card = giftCard(req);
            if (card == null) return Json.error("28", "That gift card number or PIN is not valid.");
            double amount = card.get("balance").getAsDouble();
            if (amount <= 0) return Json.error("28", "This gift card has no balance left.");
            card.addProperty("balance", 0.0);
            a.addProperty("balance", Store.round2(a.get("balance").getAsDouble() + amount));
            st.addTransaction(a, "GIFT_CARD_TRANSFER", amount, "Gift card ending " + last4(card));
            return digitalAccount(a);
        }));
        s.on("POST", CS + "autoReload/save", session((req, a) -> {
            boolean on = Json.bool(req.body, "autoReload");
            if (on && (Json.num(req.body, "balanceThreshold", -1) < 0 || Json.num(req.body, "reloadAmount", 0) <= 0)) {
                return Json.error("2", "Choose a threshold and a reload amount.");
            }
            a.addProperty("autoReload", on);
            a.addProperty("balanceThreshold", on ? (int) Json.num(req.body, "balanceThreshold", 0) : 0);
            a.addProperty("reloadAmount", on ? (int) Json.num(req.body, "reloadAmount", 0) : 0);
            return Json.ok();
        }));
        s.on("POST", CS + "donate/dtfa", session((req, a) -> {
            JsonObject check = checkPasscodeIfSet(a, req.s("passcode"));
            if (check != null) return check;
            double amount = Json.num(req.body, "amount", 0);
            // DtfaDonationResponseListener: code 17 is a rejected donation amount.
            if (amount <= 0) return Json.error("17", "Choose an amount.");
            if (a.get("balance").getAsDouble() < amount) return Json.error("70", "Your balance is too low for this donation.");
            a.addProperty("balance", Store.round2(a.get("balance").getAsDouble() - amount));
            st.addTransaction(a, "DONATION", -amount, "Donation");
            return Json.ok();
        }));
        for (String p : new String[]{"generateSUN", "generateSUN/offer"}) {
            s.on("POST", CS + p, session((req, a) -> {
                JsonObject check = checkPasscodeIfSet(a, req.s("passcode"));
                if (check != null) return check;
                // A single-use number: account id and minute, with a check digit.
                String base = a.get("id").getAsString().substring(1) + (System.currentTimeMillis() / 60000 % 100000);
                // SunDataWrapper reads the number itself, as text, under "data".
                JsonObject r = Json.ok();
                r.addProperty("data", base + luhn(base));
                r.addProperty("offerId", req.s("offerId"));
                r.addProperty("balance", a.get("balance").getAsDouble());
                r.addProperty("expiresInSeconds", 300);
                return r;
            }));
        }
        s.on("POST", CS + "transactionHistory/summary", session((req, a) -> {
            JsonArray all = a.getAsJsonArray("transactions");
            int offset = (int) Json.num(req.body, "offset", 0);
            int limit = (int) Json.num(req.body, "limit", 20);
            JsonArray page = new JsonArray();
            for (int i = all.size() - 1 - offset; i >= 0 && page.size() < limit; i--) page.add(withOrder(all.get(i).getAsJsonObject()));
            JsonObject r = Json.ok();
            // TransactionsHistoryListWrapper: transactionList [TransactionHistory].
            r.add("transactionList", page);
            r.addProperty("totalCount", all.size());
            return r;
        }));

        // curbside vehicles
        s.on("POST", "curbside/vehicle-model", req -> {
            JsonObject r = Json.ok();
            JsonObject vehicles = st.seed.getAsJsonObject("vehicles");
            JsonObject all = new JsonObject();
            all.add("vehicleTypes", vehicles.get("types"));
            all.add("vehicleColors", vehicles.get("colors"));
            r.add("allVehicleOptions", all);
            synchronized (st) {
                JsonObject a = st.account(req.sessionToken());
                if (a != null && a.has("lastVehicle")) r.add("lastCurbsideVehicle", a.get("lastVehicle"));
            }
            return Resp.json(200, r);
        });
    }

    // ---- tokens ----

    private Resp access(Req req) {
        String sub = st.tokens.verify(req.bearer(), "identity");
        if (sub == null) return Resp.json(401, Json.error("401", "The identity token is missing or expired."));
        JsonObject r = Json.ok();
        r.addProperty("accessToken", st.tokens.jwt(sub, "access", Tokens.ACCESS_TTL_S));
        return Resp.json(200, r);
    }

    private Resp identity(Req req) {
        // Authorised by the identity token as bearer, or by the session token in the body
        // (IdentityAccessRequestModel: deviceId, authToken).
        String sub = st.tokens.verify(req.bearer(), "identity");
        if (sub == null) {
            synchronized (st) {
                JsonObject a = st.account(req.sessionToken());
                if (a != null) sub = a.get("id").getAsString();
            }
        }
        if (sub == null) return Resp.json(401, Json.error("401", "The identity token is missing or expired."));
        JsonObject r = Json.ok();
        r.addProperty("accessToken", st.tokens.jwt(sub, "access", Tokens.ACCESS_TTL_S));
        r.addProperty("identityToken", st.tokens.jwt(sub, "identity", Tokens.IDENTITY_TTL_S));
        return Resp.json(200, r);
    }

    private Resp powVerify(Req req) {
        JsonObject challenge = Json.obj(req.body, "challenge");
        String sol = Json.str(req.body, "solution");
        boolean ok = false;
        if (Json.bool(req.body, "success") && !sol.isEmpty()) {
            ok = st.tokens.checkSolution(challenge, (long) Double.parseDouble(sol)) == null;
        }
        Resp r = Resp.json(200, new JsonPrimitive(ok));
        if (ok) {
            String jwt = st.tokens.jwt(Json.str(challenge, "clientDeviceId"), "pow", Tokens.POW_TTL_S);
            r.headers.put("Set-Cookie", Tokens.POW_COOKIE + "=" + jwt + "; Path=/");
        }
        return r;
    }

    // ---- accounts ----

    static String passwordError(String password) {
        if (password.length() < 8 || !password.matches(".*\\d.*") || !password.matches(".*[A-Za-z].*")) {
            return "Passwords need at least 8 characters with a letter and a number.";
        }
        return null;
    }

    private Resp createProfile(Req req, String social) {
        synchronized (st) {
            JsonObject b = req.body;
            String login = social == null ? Json.str(b, "login").trim()
                    : (Json.str(b, "login").isEmpty() ? social + "-" + Integer.toHexString(req.sessionToken().hashCode()) + "@social.example" : Json.str(b, "login"));
            if (social == null && !login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Resp.json(200, Json.error("2", "Please enter a valid email address."));
            }
            if (!"true".equalsIgnoreCase(Json.str(b, "terms"))) {
                return Resp.json(200, Json.error("2", "Please accept the terms and conditions."));
            }
            if (st.accounts.containsKey(login.toLowerCase())) {
                return Resp.json(200, Json.error("12", "An account with this email address already exists."));
            }
            JsonObject a = new JsonObject();
            a.addProperty("login", login);
            if (social == null) {
                String error = passwordError(Json.str(b, "password"));
                if (error != null) return Resp.json(200, Json.error("13", error));
                a.addProperty("passwordHash", st.hash(Json.str(b, "password")));
            } else {
                a.addProperty("socialType", social);
                a.addProperty("socialToken", req.sessionToken());
            }
            for (String k : new String[]{"firstName", "lastName", "postal", "lang", "cntry", "currency", "birthdate", "vaMemberId"}) {
                a.addProperty(k, Json.str(b, k));
            }
            a.addProperty("optIn", Json.bool(b, "optIn"));
            a.addProperty("terms", true);
            a.addProperty("hasLoyalty", Json.bool(b, "loyaltyProfile"));
            st.newAccountDefaults(a);
            st.accounts.put(login.toLowerCase(), a);
            return Resp.json(200, profileResponse(a, st.newSession(a)));
        }
    }

    private Resp login(Req req) {
        synchronized (st) {
            String login = Json.str(req.body, "login");
            if (login.isEmpty()) login = Json.str(req.body, "email");
            JsonObject a = st.accounts.get(login.trim().toLowerCase());
            if (a == null || !Store.matches(Json.str(req.body, "password"), Json.str(a, "passwordHash"))) {
                return Resp.json(200, Json.error("11", "The email or password you entered is incorrect."));
            }
            return Resp.json(200, profileResponse(a, st.newSession(a)));
        }
    }

    private Resp socialLogin(Req req, String social) {
        synchronized (st) {
            String providerToken = req.sessionToken();
            for (JsonObject a : st.accounts.values()) {
                if (social.equals(Json.str(a, "socialType")) && providerToken.equals(Json.str(a, "socialToken"))) {
                    return Resp.json(200, profileResponse(a, st.newSession(a)));
                }
            }
            return Resp.json(200, Json.error("15", "No account is linked to this " + social + " sign-in yet. Please sign up."));
        }
    }

    /** The profile as the app's UserProfile reads it, under "data" and "userProfile". */
    JsonObject profileResponse(JsonObject a, String newToken) {
        JsonObject p = new JsonObject();
        String login = a.get("login").getAsString();
        if (newToken != null) {
            p.addProperty("token", newToken);
            p.addProperty("accessJwt", st.tokens.jwt(a.get("id").getAsString(), "access", Tokens.ACCESS_TTL_S));
            p.addProperty("identityJwt", st.tokens.jwt(a.get("id").getAsString(), "identity", Tokens.IDENTITY_TTL_S));
        }
        for (String k : new String[]{"firstName", "lastName", "postal", "lang", "cntry", "currency", "birthdate",
                "loyaltyPhoneNum", "termsAcceptDateLoyalty"}) {
            p.addProperty(k, Json.str(a, k));
        }
        p.addProperty("login", login);
        p.addProperty("vendorId", a.get("id").getAsString());
        p.addProperty("sfContactId", "SF" + a.get("id").getAsString());
        p.addProperty("hasLoyalty", Json.bool(a, "hasLoyalty"));
        p.addProperty("isLoyaltyProfile", Json.bool(a, "hasLoyalty"));
        p.addProperty("hasLoyalty2020", Json.bool(a, "hasLoyalty"));
        p.addProperty("hasLoyaltyCard", a.has("loyaltyCardNum"));
        p.addProperty("hasPasscode", a.has("passcodeHash"));
        p.addProperty("optIn", Json.bool(a, "optIn"));
        p.addProperty("terms", Json.bool(a, "terms"));
        p.addProperty("hasMyUsual", !a.getAsJsonArray("favoriteMeals").isEmpty());
        p.addProperty("dma", Json.str(a, "postal").length() >= 3 ? Json.str(a, "postal").substring(0, 3) : "");
        // UserProfileWrapper reads the profile under "data", UserProfileSummary under "userProfile".
        JsonObject r = Json.ok();
        r.add("data", p);
        r.add("userProfile", p);
        r.addProperty("hasPassword", a.has("passwordHash"));
        r.add("digitalAccount", Json.obj(digitalAccount(a), "data"));
        r.add("loyalty", Json.obj(loyaltySummary(a, null), "loyalty"));
        return r;
    }

    /** UserProfileSummary: the profile, the balance, its movements and the auto-reload settings. */
    private JsonObject profileSummary(JsonObject a) {
        JsonObject r = profileResponse(a, null);
        r.addProperty("prepaidAmount", Store.round2(a.get("balance").getAsDouble()));
        JsonArray recent = new JsonArray();
        JsonArray all = a.getAsJsonArray("transactions");
        for (int i = all.size() - 1; i >= 0 && recent.size() < 10; i--) recent.add(all.get(i));
        r.add("transactionList", recent);
        JsonObject reload = new JsonObject();
        reload.addProperty("autoReload", Json.bool(a, "autoReload"));
        reload.addProperty("balanceThreshold", (int) Json.num(a, "balanceThreshold", 0));
        reload.addProperty("reloadAmount", (int) Json.num(a, "reloadAmount", 0));
        reload.addProperty("maxBalance", MAX_BALANCE);
        r.add("autoReloadSettings", reload);
        return r;
    }

    /** A movement as TransactionHistory reads it: an order payment also tells the order's status now and its item count. */
    private JsonObject withOrder(JsonObject t) {
        JsonObject v = t.deepCopy();
        JsonObject order = t.has("orderId") ? st.orders.get(t.get("orderId").getAsLong()) : null;
        if (order != null) {
            v.addProperty("orderStatus", Json.str(order, "status"));
            int count = 0;
            for (JsonElement l : Json.arr(order, "lineItems")) count += (int) Json.num(l.getAsJsonObject(), "quantity", 1);
            v.addProperty("itemCount", count);
        }
        return v;
    }

    private JsonObject updateProfile(Req req, JsonObject a) {
        JsonObject source = req.body.has("userProfile") && req.body.get("userProfile").isJsonObject()
                ? req.body.getAsJsonObject("userProfile") : req.body;
        for (String k : new String[]{"firstName", "lastName", "postal", "lang", "cntry", "currency", "birthdate", "loyaltyPhoneNum"}) {
            if (source.has(k) && !source.get(k).isJsonNull()) a.addProperty(k, Json.str(source, k));
        }
        for (String k : new String[]{"optIn", "terms"}) {
            if (source.has(k) && !source.get(k).isJsonNull()) a.addProperty(k, Json.bool(source, k));
        }
        for (String k : new String[]{"currency", "termsAcceptDateLoyalty"}) {
            if (!Json.str(req.body, k).isEmpty()) a.addProperty(k, Json.str(req.body, k));
        }
        // Joining loyalty with an acceptance date accepts the loyalty terms, the updated terms of a non-member.
        boolean acceptsLoyaltyTerms = !Json.bool(a, "hasLoyalty") && Json.bool(req.body, "loyaltyProfile")
                && !Json.str(req.body, "termsAcceptDateLoyalty").isEmpty();
        if (!Json.str(req.body, "loyaltyProfile").isEmpty()) a.addProperty("hasLoyalty", Json.bool(req.body, "loyaltyProfile"));
        if (!Json.str(req.body, "terms").isEmpty()) a.addProperty("terms", Json.bool(req.body, "terms"));
        if (acceptsLoyaltyTerms) a.addProperty("terms", true);
        return Json.ok();
    }

    private JsonObject checkPasscode(JsonObject a, String passcode) {
        if (!a.has("passcodeHash")) return Json.error("2", "No passcode is set.");
        return Store.matches(passcode, a.get("passcodeHash").getAsString())
                ? Json.ok() : Json.error("1", "The passcode you entered is incorrect.");
    }

    private JsonObject checkPasscodeIfSet(JsonObject a, String passcode) {
        if (!a.has("passcodeHash")) return null;
        JsonObject r = checkPasscode(a, passcode);
        return "SUCCESS".equals(Json.str(r, "serviceStatus")) ? null : r;
    }

    private JsonObject bootstrapProfile() {
        JsonObject r = Json.ok();
        JsonArray countries = new JsonArray();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (JsonElement e : st.restaurants) {
            JsonObject site = e.getAsJsonObject();
            if (seen.add(Json.str(site, "country"))) {
                JsonObject c = new JsonObject();
                c.addProperty("country", Json.str(site, "country"));
                c.addProperty("currency", Json.str(site, "currency"));
                countries.add(c);
            }
        }
        r.add("countries", countries);
        // BootstrapProfile: the rule that passwordError enforces, shown on the sign-up and change-password screens.
        r.addProperty("passwordRequirements", "Passwords need at least 8 characters with a letter and a number.");
        return r;
    }

    // ---- favourites, loyalty, offers ----

    private JsonObject favoriteLocations(Req req, JsonObject a) {
        double lat = Json.num(req.body, "lat", Double.NaN);
        double lng = Json.num(req.body, "long", Double.NaN);
        JsonArray list = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("favoriteLocations")) {
            JsonObject site = st.restaurant(id.getAsString());
            if (site != null) list.add(LocationService.view(site, lat, lng, true));
        }
        JsonObject r = Json.ok();
        r.add("locations", list);
        return r;
    }

    /** LoyaltyProgressResponse: the points of the next reward and the customer's points. */
    private JsonObject loyaltyProgress(JsonObject a, Req req) {
        JsonObject r = loyaltySummary(a, req);
        int points = a.get("points").getAsInt();
        int next = points + r.getAsJsonObject("loyalty").get("pointsToNextReward").getAsInt();
        JsonObject detail = new JsonObject();
        detail.addProperty("rewardThreshold", next);
        JsonObject progress = new JsonObject();
        progress.addProperty("progressAmount", points);
        r.add("loyaltyDetail", detail);
        r.add("customerProgress", progress);
        return r;
    }

    JsonObject loyaltySummary(JsonObject a, Req req) {
        JsonObject l = new JsonObject();
        int points = a.get("points").getAsInt();
        l.addProperty("points", points);
        l.addProperty("pointsBalance", points);
        int next = Integer.MAX_VALUE;
        for (JsonElement e : st.seed.getAsJsonArray("rewards")) {
            int cost = e.getAsJsonObject().get("points").getAsInt();
            if (cost > points) next = Math.min(next, cost);
        }
        l.addProperty("pointsToNextReward", next == Integer.MAX_VALUE ? 0 : next - points);
        l.addProperty("loyaltyCardNum", Json.str(a, "loyaltyCardNum"));
        l.addProperty("selectedRewardId", Json.str(a, "selectedRewardId"));
        l.add("rewards", rewards(a, true, req));
        JsonObject r = Json.ok();
        r.add("loyalty", l);
        r.add("data", l);
        // LoyaltySummaryData and CurrentLoyaltyData read these at the top level.
        r.addProperty("points", points);
        r.addProperty("selectedRewardId", (int) Json.num(a, "selectedRewardId", 0));
        r.addProperty("rewardsCardNumber", Json.str(a, "loyaltyCardNum"));
        r.add("rewards", l.get("rewards"));
        r.add("userProfile", profileStub(a));
        return r;
    }

    private JsonObject profileStub(JsonObject a) {
        JsonObject p = new JsonObject();
        p.addProperty("login", Json.str(a, "login"));
        p.addProperty("firstName", Json.str(a, "firstName"));
        p.addProperty("lastName", Json.str(a, "lastName"));
        p.addProperty("hasLoyalty", Json.bool(a, "hasLoyalty"));
        return p;
    }

    /** An enrollment's details as VerificationDetailsData.List reads them ("rewards": {type, value}). */
    private static JsonArray enrollmentDetails(JsonObject a) {
        JsonArray details = new JsonArray();
        for (String k : new String[]{"loyaltyPhoneNum", "postal", "loyaltyCardNum", "selectedRewardId"}) {
            if (Json.str(a, k).isEmpty() || "0".equals(Json.str(a, k))) continue;
            JsonObject d = new JsonObject();
            d.addProperty("type", k);
            d.addProperty("value", Json.str(a, k));
            details.add(d);
        }
        return details;
    }

    /** The reward catalogue; with an account, each says whether it is unlocked or affordable. */
    JsonArray rewards(JsonObject a, boolean withState, Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("rewards")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            // RewardData.image is loaded as it is, so it is the whole address of the picture.
            r.addProperty("image", rewardImage(req, Json.str(r, "imageName")));
            if (a != null) {
                r.addProperty("unlocked", a.getAsJsonArray("unlockedRewards").contains(r.get("rewardId")));
                r.addProperty("available", a.get("points").getAsInt() >= r.get("points").getAsInt());
            }
            list.add(r);
        }
        return list;
    }

    /** A reward's picture, served under unified/assets like the app's other images (IMAGES_PATH). */
    private static String rewardImage(Req req, String name) {
        String path = "unified/assets/rewards/" + name + ".png";
        String host = req == null ? null : req.header("host");
        return host == null ? path : "http://" + host + "/" + path;
    }

    private JsonArray offers(JsonObject a, Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.arr(a, "redeemedOffers").contains(o.get("offerId"))) continue;
            JsonObject v = o.deepCopy();
            boolean claimed = Json.arr(a, "claimedOffers").contains(o.get("offerId"));
            v.addProperty("claimed", claimed);
            // The app's Offer: title, subTitle, image, redemptionType (read with menu/offers/{promoCode}), isScanned.
            v.addProperty("title", Json.str(o, "name"));
            v.addProperty("subTitle", Json.str(o, "description"));
            v.addProperty("image", Json.str(o, "imageName"));
            v.addProperty("msgCtrImage", Json.str(o, "imageName"));
            v.addProperty("image_url", "unified/assets/offers/" + Json.str(o, "imageName") + ".png");
            v.addProperty("redemptionType", Json.str(o, "type"));
            v.addProperty("isScanned", claimed);
            v.addProperty("remaining", 1);
            list.add(v);
        }
        // The unlocked rewards, as offers with reward true (the app's "my rewards").
        for (JsonElement id : Json.arr(a, "unlockedRewards")) {
            JsonObject v = st.unlockedReward(a, id.getAsString());
            if (v == null) continue;
            v.addProperty("title", Json.str(v, "name"));
            v.addProperty("image", Json.str(v, "imageName"));
            v.addProperty("msgCtrImage", Json.str(v, "imageName"));
            v.addProperty("image_url", rewardImage(req, Json.str(v, "imageName")));
            v.addProperty("redemptionType", Json.str(v, "type"));
            JsonArray channels = new JsonArray();
            channels.add("mobile");
            channels.add("register");
            v.add("redemptionChannels", channels);
            v.addProperty("reward", true);
            list.add(v);
        }
        return list;
    }

    /** The offers and rewards the customer's scan code carries to the register; the app sends the whole set again on each change. */
    private JsonObject loadToCard(JsonObject a, JsonArray offerIds, JsonArray rewardIds) {
        JsonObject refused = refusal(a, offerIds, rewardIds);
        if (refused != null) return refused;
        a.add("loadedOffers", offerIds.deepCopy());
        a.add("loadedRewards", rewardIds.deepCopy());
        return Json.ok();
    }

    private JsonObject redeem(JsonObject a, JsonArray offerIds, JsonArray rewardIds) {
        JsonObject refused = refusal(a, offerIds, rewardIds);
        if (refused != null) return refused;
        for (JsonElement id : offerIds) a.getAsJsonArray("redeemedOffers").add(id.getAsLong());
        for (JsonElement id : rewardIds) a.getAsJsonArray("unlockedRewards").remove(new JsonPrimitive(id.getAsLong()));
        return Json.ok();
    }

    private JsonObject refusal(JsonObject a, JsonArray offerIds, JsonArray rewardIds) {
        for (JsonElement id : offerIds) {
            JsonObject offer = st.offer(id.getAsLong());
            if (offer == null) return Json.error("90", "Unknown offer " + id.getAsString() + ".");
            if (a.getAsJsonArray("redeemedOffers").contains(offer.get("offerId"))) return Json.error("91", "This offer was already used.");
        }
        for (JsonElement id : rewardIds) {
            if (!a.getAsJsonArray("unlockedRewards").contains(new JsonPrimitive(id.getAsLong()))) {
                return Json.error("90", "This reward is not unlocked.");
            }
        }
        return null;
    }

    private JsonObject redeemCode(JsonObject a, String code) {
        // Codes are compared without their dashes, as the app sends them.
        String plain = code.replace("-", "").trim().toUpperCase();
        boolean known = false;
        for (JsonElement e : st.seed.getAsJsonArray("giveawayCodes")) {
            if (e.getAsString().replace("-", "").equalsIgnoreCase(plain)) known = true;
        }
        if (!known) return Json.error("90", "That code is not valid.");
        JsonArray used = a.getAsJsonArray("redeemedCodes");
        if (used.contains(new JsonPrimitive(plain))) return Json.error("91", "This code was already used.");
        used.add(plain);
        a.addProperty("points", a.get("points").getAsInt() + GIVEAWAY_POINTS);
        JsonObject r = Json.ok();
        r.addProperty("pointsAwarded", GIVEAWAY_POINTS);
        r.addProperty("points", a.get("points").getAsInt());
        r.addProperty("offerId", plain);
        // The redemption screen shows the first entry's title and subtitle.
        JsonArray list = new JsonArray();
        JsonObject reward = new JsonObject();
        reward.addProperty("title", GIVEAWAY_POINTS + " bonus points");
        reward.addProperty("subTitle", "You now have " + a.get("points").getAsInt() + " points.");
        list.add(reward);
        r.add("rewardList", list);
        return r;
    }

    /** An 8-character giveaway code claims its offer once per account; refusals carry the statuses the code screen words. */
    private JsonObject giveawayOffer(JsonObject a, String code) {
        String plain = code.trim().toUpperCase();
        JsonObject offer = null;
        for (JsonElement e : st.seed.getAsJsonArray("giveawayOfferCodes")) {
            if (Json.str(e.getAsJsonObject(), "code").equals(plain)) offer = st.offer(e.getAsJsonObject().get("offerId").getAsLong());
        }
        if (offer == null) return Json.error("175", "That code is not valid.");
        JsonArray used = a.getAsJsonArray("redeemedCodes");
        if (used.contains(new JsonPrimitive(plain))) return Json.error("174", "This code was already redeemed.");
        used.add(plain);
        if (!a.getAsJsonArray("claimedOffers").contains(offer.get("offerId"))) a.getAsJsonArray("claimedOffers").add(offer.get("offerId"));
        return Json.ok();
    }

    // ---- balances ----

    JsonObject digitalAccount(JsonObject a) {
        JsonObject d = new JsonObject();
        d.addProperty("balance", Store.round2(a.get("balance").getAsDouble()));
        d.addProperty("currency", Json.str(a, "currency").isEmpty() ? "USD" : Json.str(a, "currency"));
        d.addProperty("autoReload", Json.bool(a, "autoReload"));
        d.addProperty("balanceThreshold", (int) Json.num(a, "balanceThreshold", 0));
        d.addProperty("reloadAmount", (int) Json.num(a, "reloadAmount", 0));
        // DigitalAccount reads balance and currency at the top level.
        JsonObject r = Json.ok();
        r.add("data", d);
        r.addProperty("balance", d.get("balance").getAsDouble());
        r.addProperty("currency", d.get("currency").getAsString());
        return r;
    }

    private JsonObject giftCard(Req req) {
        JsonObject card = st.giftCards.get(req.s("paymentNumber").replace(" ", ""));
        return card != null && card.get("paymentSecurityCode").getAsString().equals(req.s("paymentSecurityCode")) ? card : null;
    }

    private static JsonObject cardView(JsonObject card) {
        JsonObject v = new JsonObject();
        v.addProperty("paymentNumber", "************" + last4(card));
        v.addProperty("amount", card.get("balance").getAsDouble());
        return v;
    }

    private static String last4(JsonObject card) {
        String n = card.get("paymentNumber").getAsString();
        return n.substring(n.length() - 4);
    }

    static int luhn(String digits) {
        int sum = 0;
        boolean dbl = true;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = Character.isDigit(digits.charAt(i)) ? digits.charAt(i) - '0' : 0;
            if (dbl) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            dbl = !dbl;
        }
        return (10 - sum % 10) % 10;
    }
}
