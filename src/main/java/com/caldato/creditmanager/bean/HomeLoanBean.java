/*
 * Mirrors the home order list reply. The orders sit under data, then pageDate, then list, and each
 * has a name, loan amount, type name and region name, all as strings. Each level is read through
 * its getter. Any level missing from the reply stays null, so code walking down the levels must
 * expect null at each step.
 */
package com.caldato.creditmanager.bean;

import java.util.List;

/**
 * 首页订单列表
 */
public class HomeLoanBean extends CommonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PageDateBean pageDate;

        public PageDateBean getPageDate() {
            return pageDate;
        }

        public static class PageDateBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String name;
                private String loanAmount;
                private String typeName;
                private String regionName;

                public String getName() {
                    return name;
                }

                public String getLoanAmount() {
                    return loanAmount;
                }

                public String getTypeName() {
                    return typeName;
                }

                public String getRegionName() {
                    return regionName;
                }
            }
        }
    }
}
