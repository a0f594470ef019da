/*
 * Holds a set of user-profile fields to update that cannot change after creation, and any of them
 * may be left null. The private constructors allow creation only through the nested builder: its
 * with methods record values one by one, and build passes all eight into the final fields by
 * position. That order must match the constructor's parameter list. toString prints every field,
 * including null ones.
 */
package com.netease.nimlib.sdk.v2.user.params;

public class V2NIMUserUpdateParams {
    private final String name;

    private final String avatar;

    private final String sign;

    private final String email;

    private final String birthday;

    private final String mobile;

    private final Integer gender;

    private final String serverExtension;

    /**
     * Produces an object with every field null, the same as building without calling any with
     * method.
     */
    private V2NIMUserUpdateParams() {
        this(null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * The parameters are positional and mostly Strings, so swapping two in a call still compiles;
     * keep the order name, avatar, sign, email, birthday, mobile, gender, serverExtension in step
     * with build.
     */
    private V2NIMUserUpdateParams(String name,
            String avatar,
            String sign,
            String email,
            String birthday,
            String mobile,
            Integer gender,
            String serverExtension) {
        this.name = name;
        this.avatar = avatar;
        this.sign = sign;
        this.email = email;
        this.birthday = birthday;
        this.mobile = mobile;
        this.gender = gender;
        this.serverExtension = serverExtension;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Boxed, so it is null when withGender was never called or was given null.
     */
    public Integer getGender() {
        return gender;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field prints as 'null' and an
        // empty one as ''; gender is printed without quotes.
        return "V2NIMUserUpdateParams{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sign='" + sign + '\'' +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender=" + gender +
                ", serverExtension='" + serverExtension + '\'' +
                '}';
    }

    /**
     * Every field starts null and may be set any number of times; the last with call for a field
     * wins.
     */
    public static final class V2NIMUserUpdateParamsBuilder {
        private String name;
        private String avatar;
        private String sign;
        private String email;
        private String birthday;
        private String mobile;
        private Integer gender;
        private String serverExtension;

        private V2NIMUserUpdateParamsBuilder() {
        }

        public static V2NIMUserUpdateParamsBuilder builder() {
            return new V2NIMUserUpdateParamsBuilder();
        }

        public V2NIMUserUpdateParamsBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withSign(String sign) {
            this.sign = sign;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withEmail(String email) {
            this.email = email;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withBirthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withGender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        /**
         * Creates a new params object on each call, so one builder can produce several objects; no
         * value is checked here, and email, birthday or mobile are passed through in whatever
         * format they were given.
         */
        public V2NIMUserUpdateParams build() {
            return new V2NIMUserUpdateParams(name,
                    avatar,
                    sign,
                    email,
                    birthday,
                    mobile,
                    gender,
                    serverExtension);
        }
    }
}
