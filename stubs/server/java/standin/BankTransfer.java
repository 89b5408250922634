// Stand-in for the trading server's bank side of fundsAdapter.action: each
// account's bank contract (/standin/banks.txt), handed out with the MT1003 login, and the calls of
// the funds screen: MTZJ9004 transfer in (TRADETYPE 1) or out (TRADETYPE 0) as an application that
// waits for review, MTZJ90013 the same for online-payment banks (types 1 and 3, answers ORDERNO and
// MERID for the payment SDK), MTZJ90011 today's applications, MTZJ9003 the funds password change.
// Each call is checked against the contract, the funds password and the one-time TOKEN.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BankTransfer {

    /** A bank contract of banks.txt, and the applications made under it today. */
    static final class Contract {
        String traderNo;
        String bankId;
        String bankName;
        String bankType;
        String acctNo;
        String moneyPwd;
        String yzsFlag;
        String eAccount;
        List<Map<String, String>> flows = new ArrayList<Map<String, String>>();
    }

    private final Map<String, Contract> contracts = new LinkedHashMap<String, Contract>();
    private long serial;

    BankTransfer() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BankTransfer.class.getResourceAsStream("/standin/banks.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\\|", -1);
                if (f.length == 10 && "BANK".equals(f[0])) {
                    Contract c = new Contract();
                    c.traderNo = f[2];
                    c.bankId = f[3];
                    c.bankName = f[4];
                    c.bankType = f[5];
                    c.acctNo = f[6];
                    c.moneyPwd = f[7];
                    c.yzsFlag = f[8];
                    c.eAccount = f[9];
                    contracts.put(f[1], c);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The login row's contract fields; the funds password is typed (PASSWORDTYPE 0). */
    synchronized Map<String, String> contractFields(String traderId) {
        Contract c = contracts.get(traderId);
        return c == null ? new LinkedHashMap<String, String>() : MarketState.row("TRADERNO", c.traderNo, "BANKID", c.bankId,
                "BANKNAME", c.bankName, "BANKTYPE", c.bankType, "CUSTBANKACCTNO", c.acctNo, "PASSWORDTYPE", "0",
                "YZSFLAG", c.yzsFlag, "EACCOUNT", c.eAccount);
    }

    /** ableOut is the account's ABLEOUTMONEY; tokenGood tells whether the call's TOKEN was a live one. */
    synchronized Map<String, Object> answer(String code, Map<String, String> form, String ableOut, boolean tokenGood) {
        String traderId = form.get("CUSTTRADEID");
        Contract c = contracts.get(traderId);
        if (c == null || !c.traderNo.equals(form.get("TRADERNO")) || !c.bankId.equals(form.get("BANKID"))) {
            return AdapterHandler.failure("未找到签约银行信息");
        }
        if ("MTZJ90011".equals(code)) {
            Map<String, Object> reply = AdapterHandler.success("");
            reply.put("DATAS", new ArrayList<Map<String, String>>(c.flows));
            return reply;
        }
        if (!c.moneyPwd.equals(form.get("CUSTMONEYPWD"))) {
            return AdapterHandler.failure("资金密码错误");
        }
        if ("MTZJ9003".equals(code)) {
            String newPwd = form.get("NCUSTMONEYPWD");
            if (newPwd == null || newPwd.trim().length() == 0) {
                return AdapterHandler.failure("新资金密码不能为空");
            }
            c.moneyPwd = newPwd;
            return AdapterHandler.success("资金密码修改成功");
        }
        if (!"MTZJ9004".equals(code) && !"MTZJ90013".equals(code)) {
            return AdapterHandler.failure("暂不支持的资金代码：" + code);
        }
        if (!tokenGood) {
            return AdapterHandler.failure("请勿重复提交");
        }
        if (!c.acctNo.equals(form.get("CUSTBANKACCTNO"))) {
            return AdapterHandler.failure("银行账号与签约账号不符");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(form.get("CHANGEMONEY").trim());
        } catch (RuntimeException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return AdapterHandler.failure("请输入正确的金额");
        }
        boolean out = "0".equals(form.get("TRADETYPE"));
        if (out && money.compareTo(new BigDecimal(ableOut)) > 0) {
            return AdapterHandler.failure("可出资金不足，可出资金" + ableOut);
        }
        serial++;
        String waterId = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", serial);
        c.flows.add(MarketState.row("COMPWATERID", waterId, "TRADETIME", new SimpleDateFormat("HHmmss").format(new Date()),
                "TRADETYPE", out ? "0" : "1", "CHANGEMONEY", money.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(), "CHECKSTATE", "0"));
        Map<String, Object> reply = AdapterHandler.success("资金申请已成功发出，等待审核");
        if ("MTZJ90013".equals(code)) {
            reply.put("ORDERNO", waterId);
            reply.put("MERID", c.bankId + c.traderNo);
        }
        return reply;
    }
}
