// Stand-in for the Localytics SDK (com.localytics.android:library), not served: Customer.
package com.localytics.android;

/**
 * The customer details handed over at login or registration.
 */
public final class Customer {
    final String customerId;
    final String firstName;
    final String lastName;
    final String fullName;
    final String emailAddress;

    private Customer(Builder builder) {
        customerId = builder.customerId;
        firstName = builder.firstName;
        lastName = builder.lastName;
        fullName = builder.fullName;
        emailAddress = builder.emailAddress;
    }

    public static final class Builder {
        private String customerId;
        private String firstName;
        private String lastName;
        private String fullName;
        private String emailAddress;

        public Builder setCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setFullName(String fullName) {
            this.fullName = fullName;
            return this;
        }

        public Builder setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public Customer build() {
            return new Customer(this);
        }
    }
}
