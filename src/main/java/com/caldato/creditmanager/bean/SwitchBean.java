/*
 * Mirrors a switch reply whose content and version sit two levels down, under data and then data
 * again; each level is null if it is missing.
 */
package com.caldato.creditmanager.bean;

/**
 * 开关设置
 */
public class SwitchBean extends CommonBean {
    private SwitchDataBean data;

    public SwitchDataBean getData() {
        return data;
    }

    public static class SwitchDataBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String content;
            private String version;

            public String getContent() {
                return content;
            }

            public String getVersion() {
                return version;
            }
        }
    }
}
