// Stand-in for the Salesforce Marketing Cloud push SDK (not served): the contact registration; keeps the contact key set through edit().
package com.salesforce.marketingcloud.registration;

public class RegistrationManager {
    private String contactKey;

    public RegistrationManager() {
    }

    public synchronized String getContactKey() {
        return contactKey;
    }

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private String pendingContactKey;

        public Editor setContactKey(String contactKey) {
            pendingContactKey = contactKey;
            return this;
        }

        public boolean commit() {
            synchronized (RegistrationManager.this) {
                contactKey = pendingContactKey;
            }
            return true;
        }
    }
}
