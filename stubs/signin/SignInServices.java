/*
 * STAND-IN for the QQ and WeChat sign-in services, which can't be had here. It signs anyone in at
 * once on the platform picked, with a new account id, a name made from it and level "0" (free).
 */
package signin;

import java.util.UUID;

public final class SignInServices {

    public static final String QQ = "QQ";
    public static final String WECHAT = "WeChat";

    private SignInServices() {
    }

    public static Account signIn(String platform) {
        String id = UUID.randomUUID().toString();
        return new Account(id, platform + "-" + id.substring(0, 6), "0");
    }

    public static final class Account {
        public final String id;
        public final String name;
        public final String level;

        Account(String id, String name, String level) {
            this.id = id;
            this.name = name;
            this.level = level;
        }
    }
}
