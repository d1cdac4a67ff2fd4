// Backend stand-in (not the app's real server): the in-memory store behind stubserver.Server.
// Accounts, sessions, projects with their sub-projects and offers, vouchers, and the service's catalogues
// (vehicles, equipment, cargo items and weights). The static add/seed methods are for tests.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import static stubserver.Json.obj;

public final class Store {
    private Store() {
    }

    public static final class Account {
        public long id;
        public String firstName, lastName, phone, email, password;
        public String photoName, photoType;
        public byte[] photo;
        public String mobileId, deviceType;
        public double giftCardBalance;
        public String referralCode;
        public boolean deleteRequested;
        public String resetToken;
        // the card on file: only what may be kept (last digits, brand, masked number)
        public String cardMasked, cardBrand, cardMonth, cardYear, cardName, cardZip;
    }

    public static final class Project {
        public long id, customerId;
        public String status = "P", pricingModel, bookingDate, promoCode, itemAdditionalInfo;
        public double minQuote, maxQuote, upfrontPrice, notConfirmedUpfrontPrice, discount, finalPayment;
        public double upfrontMin, upfrontMax;
        public boolean reviewed;
        public int fileCount;
        public long createdMillis = System.currentTimeMillis();
        public final List<Map<String, Object>> addresses = new ArrayList<>();
        public final List<Map<String, Object>> subProjects = new ArrayList<>();
        public final List<Map<String, Object>> cargo = new ArrayList<>();
        /** Offer rounds, one per sub-project: subProjectOfferId, subProjectId, deliveryProType, status, prices, offers. */
        public final List<Map<String, Object>> offerRounds = new ArrayList<>();
        public String cancelReason;
    }

    public static final AtomicLong ids = new AtomicLong(1000);
    public static final Map<Long, Account> accounts = new LinkedHashMap<>();
    public static final Map<String, Long> sessions = new LinkedHashMap<>();
    public static final Map<Long, Project> projects = new LinkedHashMap<>();
    /** code (upper case) to {type, value}; type PERCENT or AMOUNT or GIFT_VOUCHER. */
    public static final Map<String, Map<String, Object>> vouchers = new LinkedHashMap<>();
    /** When set, the service turns every app call away with this message until the app is updated (force_update). */
    public static volatile String updateRequired;

    // ---- catalogues: the service's own reference data ----
    public static final List<Map<String, Object>> vehicles = new ArrayList<>();
    public static final List<Map<String, Object>> equipment = new ArrayList<>();
    public static final List<Map<String, Object>> weights = new ArrayList<>();
    public static final List<Map<String, Object>> cargoItems = new ArrayList<>();

    static {
        reset();
    }

    /** Empties the store and reloads the catalogues. */
    public static synchronized void reset() {
        updateRequired = null;
        accounts.clear();
        sessions.clear();
        projects.clear();
        vouchers.clear();
        vehicles.clear();
        equipment.clear();
        weights.clear();
        cargoItems.clear();
        vehicles.add(vehicle(1, "Pickup Truck", "Small moves and single items", "V6", "6,000 lbs", 30, 1.00, 10));
        vehicles.add(vehicle(2, "Cargo Van", "Studio moves and store pickups", "V6", "9,000 lbs", 40, 1.25, 15));
        vehicles.add(vehicle(3, "Box Truck 16 ft", "One or two bedroom moves", "V8", "14,500 lbs", 60, 1.75, 20));
        vehicles.add(vehicle(4, "Box Truck 26 ft", "Three bedroom moves and more", "Diesel", "26,000 lbs", 90, 2.25, 30));
        vehicles.add(vehicle(15, "Helper", "An extra pair of hands", null, null, 20, 0.75, 10));
        equipment.add(obj("equipment_id", 1L, "name", "Hand truck", "price", 10.0));
        equipment.add(obj("equipment_id", 2L, "name", "Furniture pads (12)", "price", 15.0));
        equipment.add(obj("equipment_id", 3L, "name", "Appliance dolly", "price", 20.0));
        String[] w = {"Under 50 lbs", "50 - 100 lbs", "100 - 200 lbs", "200 - 300 lbs", "Over 300 lbs"};
        for (int k = 0; k < w.length; k++) weights.add(obj("cargo_weight_id", (long) k + 1, "weight", w[k]));
        String[] items = {"Sofa", "Sofa bed", "Sectional sofa", "Armchair", "Queen bed", "King bed", "Twin bed", "Mattress",
                "Dresser", "Nightstand", "Dining table", "Dining chair", "Coffee table", "Desk", "Office chair", "Bookcase",
                "Refrigerator", "Washer", "Dryer", "Television", "Box (small)", "Box (medium)", "Box (large)", "Piano",
                "Treadmill", "Bicycle", "Wardrobe", "Mirror", "Rug", "Lamp"};
        for (int k = 0; k < items.length; k++) cargoItems.add(obj("item_id", (long) k + 1, "name", items[k], "order_score", (long) (items.length - k)));
    }

    private static Map<String, Object> vehicle(long id, String title, String desc, String engine, String gvwr,
                                               double base, double ppm, double cancel) {
        return obj("vehicle_type_id", id, "vehicle_type_title", title, "description", desc, "engine", engine, "gvwr", gvwr,
                "allow_helper", id == 15 ? 0L : 1L, "base_fee", base, "price_per_minute", ppm, "cancelation_fee", cancel);
    }

    public static Map<String, Object> vehicleById(long id) {
        for (Map<String, Object> v : vehicles) if (((Number) v.get("vehicle_type_id")).longValue() == id) return v;
        return null;
    }

    public static Map<String, Object> equipmentById(long id) {
        for (Map<String, Object> e : equipment) if (((Number) e.get("equipment_id")).longValue() == id) return e;
        return null;
    }

    public static Account accountByEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    public static String newSession(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    // ---- seeding API (tests only) ----

    /** Registers an account as register_customer_simple would; returns its user id. */
    public static synchronized long addAccount(String firstName, String lastName, String phone, String email, String password) {
        Account a = new Account();
        a.id = ids.incrementAndGet();
        a.firstName = firstName;
        a.lastName = lastName;
        a.phone = phone;
        a.email = email.trim();
        a.password = password;
        a.referralCode = "FRIEND" + a.id;
        vouchers.put(a.referralCode, obj("type", "PERCENT", "value", 10.0));
        accounts.put(a.id, a);
        return a.id;
    }

    public static synchronized void addVoucher(String code, String type, double value) {
        vouchers.put(code.trim().toUpperCase(), obj("type", type, "value", value));
    }

    /**
     * Adds a project for a customer: addresses are {lat, lng, address} triples in order, one driver sub-project
     * with the given vehicle; pricingModel "upfront", "per_minute_based" or "offer". Returns the project id.
     */
    public static synchronized long addProject(long customerId, String status, String pricingModel, String bookingDate,
                                               long vehicleTypeId, double price, Object... addressTriples) {
        Project p = new Project();
        p.id = ids.incrementAndGet();
        p.customerId = customerId;
        p.status = status;
        p.pricingModel = pricingModel;
        p.bookingDate = bookingDate;
        p.minQuote = price;
        p.maxQuote = price;
        if ("upfront".equals(pricingModel)) p.upfrontPrice = price;
        for (int k = 0; k + 2 < addressTriples.length; k += 3) {
            p.addresses.add(address(p, k / 3 + 1, ((Number) addressTriples[k]).doubleValue(),
                    ((Number) addressTriples[k + 1]).doubleValue(), (String) addressTriples[k + 2], 0, false, ""));
        }
        p.subProjects.add(subProject(vehicleTypeId, "driver", price));
        projects.put(p.id, p);
        return p.id;
    }

    /** Opens an offer round on the project's first sub-project; returns its subProjectOfferId. */
    public static synchronized long addOfferRound(long projectId, double subProjectPrice) {
        Project p = projects.get(projectId);
        Map<String, Object> sub = p.subProjects.get(0);
        long id = ids.incrementAndGet();
        p.offerRounds.add(obj("createdDate", System.currentTimeMillis(), "subProjectId", sub.get("job_driver_helper_id"),
                "subProjectOfferId", id, "deliveryProType", sub.get("user_type"), "vehicleTypeId", sub.get("vehicle_type_id"), "status", "OPENED",
                "subProjectPrice", subProjectPrice, "deliveryProEarnings", round2(subProjectPrice * 0.8),
                "deliveryProOfferList", new ArrayList<Map<String, Object>>()));
        return id;
    }

    /** A delivery pro answers an offer round; returns the deliveryProOfferId. */
    public static synchronized long addOffer(long subProjectOfferId, String firstName, String lastName, String vehicleType,
                                             double rating, double price) {
        for (Project p : projects.values()) {
            for (Map<String, Object> round : p.offerRounds) {
                if (((Number) round.get("subProjectOfferId")).longValue() != subProjectOfferId) continue;
                long id = ids.incrementAndGet();
                long proId = ids.incrementAndGet();
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> offers = (List<Map<String, Object>>) round.get("deliveryProOfferList");
                offers.add(obj("deliveryProOfferId", id, "deliveryProId", proId, "status", "SUBMITTED",
                        "deliveryProEarnings", round2(price * 0.8), "subProjectPrice", price,
                        "deliveryPro", obj("firstName", firstName, "lastName", lastName, "vehicleType", vehicleType,
                                "rating", rating, "userId", proId)));
                return id;
            }
        }
        throw new IllegalArgumentException("no offer round " + subProjectOfferId);
    }

    /** A delivery pro takes the project's sub-project: it gets a driver and its status becomes A. */
    public static synchronized void assignDeliveryPro(long projectId, String firstName, String lastName, String phone) {
        Project p = projects.get(projectId);
        for (Map<String, Object> sub : p.subProjects) {
            long proId = ids.incrementAndGet();
            sub.put("status", "A");
            sub.put("driver_helper", obj("user_id", proId, "first_name", firstName, "last_name", lastName,
                    "phone_number", phone, "email", firstName.toLowerCase() + proId + "@pros.example", "rating", 5.0));
            proVehicle(sub, ((Map<?, ?>) sub.get("vehicle")).get("vehicle_type_title"), proId);
        }
        p.status = "A";
    }

    /** The Delivery Pro changes the cargo on site: an item awaiting the customer's confirmation and its new price. */
    public static synchronized void addUpdatedCargoItem(long projectId, String itemName, int quantity, double newUpfrontPrice) {
        Project p = projects.get(projectId);
        p.cargo.add(obj("job_cargo_item_id", ids.incrementAndGet(), "quantity", (long) quantity, "item_name", itemName,
                "status", "NOT_CONFIRMED_BY_CUSTOMER", "pickup_project_address_order", 1L,
                "dropoff_project_address_order", (long) Math.max(2, p.addresses.size())));
        p.notConfirmedUpfrontPrice = newUpfrontPrice;
    }

    /** The pro's own vehicle, as the sub-project's vehicle and truck: its model and its licence plate. */
    @SuppressWarnings("unchecked")
    static void proVehicle(Map<String, Object> sub, Object model, Object proId) {
        ((Map<String, Object>) sub.get("vehicle")).put("model", model);
        sub.put("truck", obj("license_plate", "PRO" + proId));
    }

    /**
     * The delivery is done after the given minutes of work: the project waits for payment (PP). An upfront
     * sub-project's time cost is its price less its base fee; otherwise the minutes at the per-minute price.
     */
    public static synchronized void completeProject(long projectId, int minutes) {
        Project p = projects.get(projectId);
        for (Map<String, Object> sub : p.subProjects) {
            sub.put("status", "PP");
            sub.put("final_time", (long) minutes);
            sub.put("time_cost", round2(p.upfrontPrice > 0 ? ((Number) sub.get("price")).doubleValue()
                    - ((Number) sub.get("base_fee")).doubleValue() : minutes * ((Number) sub.getOrDefault("price_per_minute",
                    ((Map<?, ?>) sub.get("vehicle")).get("price_per_minute"))).doubleValue()));
        }
        p.status = "PP";
    }

    static boolean finished(Project p) {
        return p.status.equals("F") || p.status.equals("PP") || p.status.equals("PD");
    }

    // ---- shapes shared by the seeding API and the server ----

    static Map<String, Object> address(Project p, int order, double lat, double lng, String text, long stairs,
                                       boolean elevator, String info) {
        Map<String, Object> a = obj("project_address_id", ids.incrementAndGet(), "project_id", p.id,
                "customer_id", p.customerId, "address_order", (long) order, "formatted_address", text,
                "lat", lat, "lng", lng, "stairs_flights_count", stairs, "has_elevator", elevator ? 1L : 0L,
                "additional_information", info, "pickup_number_of_cargo_items", 0L, "dropoff_number_of_cargo_items", 0L,
                "map_circle_radius", 0.0);
        return a;
    }

    static Map<String, Object> subProject(long vehicleTypeId, String userType, double price) {
        Map<String, Object> v = vehicleById(vehicleTypeId);
        Map<String, Object> s = obj("job_driver_helper_id", ids.incrementAndGet(), "status", "P", "user_type", userType,
                "vehicle_type_id", vehicleTypeId, "price", price, "base_fee", v != null ? v.get("base_fee") : 0.0,
                "time_cost", 0.0, "equipments_amount", 0.0, "tip_amount", 0.0);
        if (v != null) s.put("vehicle", new LinkedHashMap<>(v));
        return s;
    }

    static double round2(double d) {
        return Math.round(d * 100.0) / 100.0;
    }
}
