// Stand-in for the trading server's account opening (快速开户, AtySignUp), nfxgAccAdapter.action,
// and for the sign-up check code of commonAdapter MT1005. Holds the certificate types per user type
// (0 personal, 1 institution), the settlement banks and the opening banks of /standin/signup.txt;
// answers OPENACCOUNT001 (certificate types of TYPE), 002 (settlement banks), 007 (opening banks),
// 004 (checks a certificate number against the number rules of TYPE's certificate types and the
// numbers already opened), 005 (checks a bank card number: digits, Luhn) and 003 (opens the account:
// takes the MT1009 TOKEN and an issued MT1005 check code as RANDOMNO, checks every field again and
// adds a new trader with a new password and opening funds 0 to MarketState.accounts, so that MT1003
// logs it in). Replies use the list format of adapter/AdapterClient.
package standin;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SignUp {

    /** Weights and check characters of the 18-digit resident ID number (GB 11643). */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";
    /** Characters and weights of the unified social credit code (GB 32100). */
    private static final String USCC_CHARS = "0123456789ABCDEFGHJKLMNPQRTUWXY";
    private static final int[] USCC_WEIGHTS = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};
    /** Opening bank that asks for an opening bank (BANKCODE) as well. */
    private static final String BRANCH_BANK = "212";

    /** A certificate type of signup.txt: user type, ID, name and the rule its numbers follow. */
    static final class CertType {
        String userType;
        String id;
        String name;
        String rule;
    }

    private final MarketState state;
    private final JqTrade jq;
    private final List<CertType> certTypes = new ArrayList<CertType>();
    private final List<Map<String, String>> settleBanks = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> openBanks = new ArrayList<Map<String, String>>();
    /** MT1005 check codes issued and not used yet. */
    private final Set<String> checkCodes = new HashSet<String>();
    /** Certificate numbers opened here, with the trader each opened. */
    private final Map<String, String> opened = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    SignUp(MarketState state, JqTrade jq) {
        this.state = state;
        this.jq = jq;
        try {
            for (String[] f : MarketState.read("/standin/signup.txt")) {
                if (f.length == 5 && "CERT".equals(f[0])) {
                    CertType t = new CertType();
                    t.userType = f[1];
                    t.id = f[2];
                    t.name = f[3];
                    t.rule = f[4];
                    certTypes.add(t);
                } else if (f.length == 3 && "SETTLE".equals(f[0])) {
                    settleBanks.add(MarketState.row("ID", f[1], "NAME", f[2]));
                } else if (f.length == 3 && "OPENBANK".equals(f[0])) {
                    openBanks.add(MarketState.row("ID", f[1], "NAME", f[2]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MT1005: a new 4-digit check code, good for one OPENACCOUNT003. */
    synchronized Map<String, Object> issueCheckCode() {
        String code;
        do {
            code = String.valueOf(1000 + random.nextInt(9000));
        } while (checkCodes.contains(code));
        checkCodes.add(code);
        Map<String, Object> reply = AdapterHandler.success("");
        reply.put("CONTENT", code);
        return reply;
    }

    synchronized Map<String, Object> answer(String code, Map<String, String> form) {
        if ("OPENACCOUNT001".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (CertType t : certTypes) {
                if (t.userType.equals(form.get("TYPE"))) {
                    rows.add(MarketState.row("ID", t.id, "NAME", t.name));
                }
            }
            return rows.isEmpty() ? AdapterHandler.failure("未知的用户类型：" + form.get("TYPE")) : list(rows);
        } else if ("OPENACCOUNT002".equals(code)) {
            return list(new ArrayList<Map<String, String>>(settleBanks));
        } else if ("OPENACCOUNT007".equals(code)) {
            return list(new ArrayList<Map<String, String>>(openBanks));
        } else if ("OPENACCOUNT004".equals(code)) {
            String error = checkCertificate(form.get("TYPE"), null, form.get("CERTIFICATENUM"));
            return error == null ? AdapterHandler.success("证件号码可用") : AdapterHandler.failure(error);
        } else if ("OPENACCOUNT005".equals(code)) {
            String error = checkBankCard(form.get("BANKCARDNUMBER"));
            return error == null ? AdapterHandler.success("银行卡号可用") : AdapterHandler.failure(error);
        } else if ("OPENACCOUNT003".equals(code)) {
            return open(form);
        }
        return AdapterHandler.failure("暂不支持的交易代码：" + code);
    }

    /** OPENACCOUNT003: TOKEN, check code and every field; then a new trader with opening funds 0. */
    private Map<String, Object> open(Map<String, String> form) {
        boolean tokenGood;
        synchronized (jq) {
            tokenGood = jq.useToken(form.get("TOKEN"));
        }
        if (!tokenGood) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        String randomNo = form.get("RANDOMNO");
        if (randomNo == null || !checkCodes.contains(randomNo.trim())) {
            return AdapterHandler.failure("验证码错误或已失效");
        }
        String mobile = form.get("MOBILEPHONE");
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            return AdapterHandler.failure("手机号码不正确");
        }
        String name = form.get("NAME");
        if (name == null || name.trim().length() == 0) {
            return AdapterHandler.failure("开户人姓名不能为空");
        }
        String error = checkCertificate(form.get("TYPE"), form.get("CERTIFICATETYPE"), form.get("CERTIFICATENUM"));
        if (error == null && find(settleBanks, form.get("BANKNAME")) == null) {
            error = "未知的结算银行：" + form.get("BANKNAME");
        }
        if (error == null && BRANCH_BANK.equals(form.get("BANKNAME")) && find(openBanks, form.get("BANKCODE")) == null) {
            error = "请选择开户行";
        }
        if (error == null) {
            error = checkBankCard(form.get("BANKCARDNUMBER"));
        }
        String parent = form.get("PARENTID");
        if (error == null && parent != null && parent.trim().length() > 0 && !state.accounts.containsKey(parent.trim())) {
            error = "推荐人不存在：" + parent.trim();
        }
        if (error != null) {
            return AdapterHandler.failure(error);
        }
        checkCodes.remove(randomNo.trim());
        MarketState.Account account = new MarketState.Account();
        synchronized (state) {
            long last = 0;
            for (String id : state.accounts.keySet()) {
                if (id.matches("\\d{1,18}")) {
                    last = Math.max(last, Long.parseLong(id));
                }
            }
            account.traderId = String.valueOf(last + 1);
            account.password = String.format("%06d", random.nextInt(1000000));
            account.name = name.trim();
            account.mode = "JQ";
            account.firstMoney = "0";
            state.accounts.put(account.traderId, account);
        }
        opened.put(form.get("CERTIFICATENUM").trim().toUpperCase(), account.traderId);
        Map<String, Object> reply = AdapterHandler.success("开户成功");
        reply.put("TRADEID", account.traderId);
        reply.put("TRADEPWD", account.password);
        return reply;
    }

    /**
     * The number must follow the rule of the certificate type certType of user type userType, or (certType
     * null, OPENACCOUNT004) of one of the user type's certificate types; and must not be opened yet.
     */
    private String checkCertificate(String userType, String certType, String number) {
        if (number == null || number.trim().length() == 0) {
            return "证件号码不能为空";
        }
        String num = number.trim().toUpperCase();
        boolean known = false;
        boolean valid = false;
        for (CertType t : certTypes) {
            if (t.userType.equals(userType) && (certType == null || t.id.equals(certType))) {
                known = true;
                valid = valid || follows(t.rule, num);
            }
        }
        if (!known) {
            return "未知的证件类型：" + (certType == null ? userType : certType);
        }
        if (!valid) {
            return "证件号码不正确，请检查";
        }
        if (opened.containsKey(num)) {
            return "该证件号码已开户";
        }
        return null;
    }

    private static boolean follows(String rule, String num) {
        if ("IDCARD".equals(rule)) {
            if (!num.matches("\\d{17}[0-9X]")) {
                return false;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            try {
                if (format.parse(num.substring(6, 14)).after(new Date())) {
                    return false;
                }
            } catch (ParseException e) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (num.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            return ID_CHECKS.charAt(sum % 11) == num.charAt(17);
        } else if ("PASSPORT".equals(rule)) {
            return num.matches("[A-Z]{1,2}\\d{7,8}");
        } else if ("USCC".equals(rule)) {
            if (num.length() != 18) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 18; i++) {
                int v = USCC_CHARS.indexOf(num.charAt(i));
                if (v < 0) {
                    return false;
                }
                if (i < 17) {
                    sum += v * USCC_WEIGHTS[i];
                } else {
                    return v == (31 - sum % 31) % 31;
                }
            }
        }
        return false;
    }

    /** A bank card number: 15 to 19 digits whose Luhn sum is a multiple of 10. */
    private static String checkBankCard(String number) {
        String num = number == null ? "" : number.trim();
        if (!num.matches("\\d{15,19}")) {
            return "银行卡号应为 15 至 19 位数字";
        }
        int sum = 0;
        for (int i = 0; i < num.length(); i++) {
            int d = num.charAt(num.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0 ? null : "银行卡号校验不通过，请检查";
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String id) {
        for (Map<String, String> row : rows) {
            if (row.get("ID").equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static Map<String, Object> list(List<Map<String, String>> rows) {
        Map<String, Object> reply = AdapterHandler.success("");
        reply.put("DATAS", rows);
        return reply;
    }
}
