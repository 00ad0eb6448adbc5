/*
 * Builds the JSON file that a HostRunner runs from. The file has four parts: the login, the
 * settings, the bank's customer and accounts, and a fixed area table. Defaults are used wherever a
 * test passes null. payment() lays a test's fields over one default payment. pay() and job() wrap
 * payments or a job in JSON and return the runner's report text.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A runner file with one customer, its accounts at the bank stand-in, and the settings and jobs a
 * test adds.
 */
final class RunnerFixture {
    /**
     * Account 1001 holds 1000.00, of which 900.00 is available and 100.00 frozen. Group G001
     * covers only 1001, 1002 and 5002. Several accounts give no balance at all, and 4002 gives
     * only a balance of 10.00.
     */
    static final String BANK = """
            {"custid": "C001", "cusopr": "OP01", "password": "secret", "groups": {"G001": ["1001", "1002", "5002"]},
             "accounts": [
              {"accNo": "1001", "name": "Acme Ltd", "balance": "1000.00", "available": "900.00", "frozen": "100.00",
               "history": {"20261208": {"bokbal": "700.00", "avabal": "700.00"}, "20261210": {"bokbal": "800.00", "avabal": "780.00"}}},
              {"accNo": "1002", "name": "Acme Trading", "balance": "52000.50", "available": "52000.50",
               "history": {"20261209": {"bokbal": "50000.00", "avabal": "49000.00"}}},
              {"accNo": "2001", "name": "Acme fixed", "deposits": [{"amount": "5000.00", "usable": "5000.00"},
               {"amount": "3000.00", "usable": ""}, {"amount": "100.00", "usable": "100.00", "currency": "USD"}]},
              {"accNo": "3001", "name": "Pool A", "balance": "8000.00", "available": "7500.00",
               "history": {"20261209": {"bokbal": "6000.00", "avabal": "5900.00"}}},
              {"accNo": "3002", "name": "Pool B", "balance": "1200.00", "available": "1200.00"},
              {"accNo": "4001", "name": "Upstore", "balance": "30000.00", "available": "30000.00"},
              {"accNo": "4002", "name": "Small", "balance": "10.00"},
              {"accNo": "5001", "name": "Settlement Pool"},
              {"accNo": "5002", "name": "Omega"},
              {"accNo": "6217001", "name": "张三"}]}
            """;

    /**
     * The customer, operator and password must match the bank's custid, cusopr and password
     * fields, and grpidt names the bank's only group.
     */
    static final String LOGIN = "{\"custid\": \"C001\", \"cusopr\": \"OP01\", \"oprpwd\": \"secret\", \"termid\": \"T1\", \"grpidt\": \"G001\"}";

    private RunnerFixture() {
    }

    /** A runner whose login, settings and bank are given, or the fixture's where null. */
    static HostRunner runner(String login, String config, String bank) throws Exception {
        JSONObject file = new JSONObject();
        // Each part is parsed, so a malformed string fails here, before any runner exists.
        file.put("login", JSON.parseObject(login != null ? login
                : LOGIN));
        file.put("config", JSON.parseObject(config != null ? config : "{}"));
        file.put("bank", JSON.parseObject(bank != null ? bank : BANK));
        // the plug-in reads the host's area table once a process, so every runner carries the same
        file.put("areas", JSON.parseArray("[{\"code\": \"40303\", \"name\": \"上海\", \"keywords\": [\"上海\", \"上海市\"]}]"));
        return new HostRunner(file);
    }

    static HostRunner runner(String config) throws Exception {
        // Uses the default login and bank, so tests that only change settings share the same
        // accounts.
        return runner(null, config, null);
    }

    /** A payment from payer 1001 with these fields added or replaced (JSON members, without braces). */
    static String payment(String fields) {
        // By default, payer 1001 sends 100.00 to 1002 at the same bank in 上海.
        JSONObject p = JSON.parseObject("{\"subBizType\": \"pay\", \"accNo\": \"1001\", \"accName\": \"Acme Ltd\","
                + " \"amount\": \"100.00\", \"sameBank\": true, \"incomeAccNo\": \"1002\", \"incomeAccName\": \"Acme Trading\","
                + " \"incomeBankName\": \"中国银行上海分行\", \"incomeCity\": \"上海\", \"explanation\": \"货款\"}");
        // Later fields replace defaults. A field given as null stays in the object as a null
        // value, which fastjson's toJSONString leaves out by default, so null removes a default
        // such as incomeCity or explanation.
        p.putAll(JSON.parseObject("{" + fields + "}"));
        return p.toJSONString();
    }

    static String pay(HostRunner runner, String... payments) {
        // Joins the payments into one pay job, so they are all submitted together. With no
        // payments, the array is empty.
        return job(runner, "{\"type\": \"pay\", \"payments\": [" + String.join(",", payments) + "]}");
    }

    static String job(HostRunner runner, String job) {
        return runner.runJob(JSON.parseObject(job));
    }
}
