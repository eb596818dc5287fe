/*
 * Mirrors the loan type reply: a list under data of types, each with a code, a name and a select
 * flag. The flag is the only writable field. PushSetOrderAdapter reads it to draw a tag as
 * selected, and setSelect is the way to change that state on the bean.
 */
package com.caldato.creditmanager.bean;

import java.util.List;

/**
 * 贷款类型标签
 */
public class LoanTypeBean extends CommonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String typeCode;
            private String name;
            private boolean select;

            public String getTypeCode() {
                return typeCode;
            }

            public String getName() {
                return name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
