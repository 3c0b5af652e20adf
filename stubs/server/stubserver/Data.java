// Stand-in for the app's server (not the real backend): the in-memory data kinds, loaded from seed.json by Gson.
package stubserver;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Plain data holders; field names follow seed.json. Seed times are "yyyy-MM-dd HH:mm" (Asia/Shanghai). */
final class Data {
    private Data() {}

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter SEED_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static long millis(String seedTime) {
        if (seedTime == null || seedTime.isEmpty()) return 0L;
        return LocalDateTime.parse(seedTime, SEED_TIME).atZone(ZONE).toInstant().toEpochMilli();
    }

    static final class Seed {
        List<User> users = new ArrayList<>();
        List<Company> companies = new ArrayList<>();
        List<Hall> halls = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<Binding> bindings = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
        List<Rec> records = new ArrayList<>();
        List<Complaint> complaints = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
    }

    static final class User { String id, phoneNum, password; }

    static final class Company { int id, gasPrice; String name; }

    static final class Hall { String id; int companyId; String name, address, phone; }

    static final class Account {
        int companyId;
        String userNumber, userName, address, deviceInformationId, deviceNumber, cardNumber, cardPassword;
        int deviceCategory, provinceId, cityId, areaId, villageId, devicePurposeId, balance, icType;
    }

    static final class Binding { String id, userId, userNumber; int companyId; }

    static final class Bill { int id, companyId, money, gasDosage; String userNumber, time; boolean paid; long insertTime; }

    static final class Rec {
        String id, userNumber, time;
        int companyId, gasDosage, money;
        Integer dosageNormal, dosageOne, dosageTwo, moneyNormal, moneyOne, moneyTwo;
        long insertTime;
    }

    static final class Complaint {
        String id, userNumber, messageContent, contactName, phoneOne, phoneTwo, problemRequire, time, endTime;
        int companyId, messageType, messageState;
        long insertTime;
        Long endTimeMs;
    }

    static final class Message {
        String id, phoneNum, messageType, content, commont, time, billMoney, userName;
        int isRead;
        long insertTime;
    }
}
