/*
 * Describes one payment method: whether it is enabled, its code, an optional list of saved credit
 * cards and an optional message. The count-based helpers treat a null list as empty, while
 * getCardId, isCreditCardExist and getCreditCard read the list directly and expect it to be set.
 */
package com.obterio.app.model.crate.paymentmethod;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;
import com.obterio.app.model.crate.offer.CreditCardCrate;

import java.util.List;

import junit.framework.Assert;

/**
 * Payment method information crate
 * <p/>
 */
public class PaymentMethodCrate extends BaseCrate implements Parcelable
{
    public boolean enabled = false;
    public String dbCode = "N/A";
    public List<CreditCardCrate> items = null;
    public PaymentMessageCrate message = null;

    public PaymentMethodCrate()
    {

    }

    protected PaymentMethodCrate(Parcel in)
    {
        enabled = in.readByte() != 0;
        dbCode = in.readString();
        // createTypedArrayList rebuilds the cards with CreditCardCrate.CREATOR and yields null
        // when writeTypedList wrote a null list.
        items = in.createTypedArrayList(CreditCardCrate.CREATOR);
        message = in.readParcelable(PaymentMessageCrate.class.getClassLoader());
    }

    public boolean isMessageAvailable()
    {
        // True only when a message exists and its text passes the inherited isEmpty check as not
        // empty.
        return message != null && !isEmpty(message.text);
    }

    public int getCreditCardCount()
    {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the first card whose selected_flag is set, scanning in list order, or null when
     * there are no cards or none is selected.
     */
    public CreditCardCrate getSelectedCreditCard()
    {
        if (isCreditCardsExist())
        {
            for (CreditCardCrate item : items)
            {
                if (item.selected_flag)
                {
                    return item;
                }
            }
        }

        return null;
    }

    public boolean isCreditCardsExist()
    {
        return getCreditCardCount() > 0;
    }

    /**
     * position is an index into items, not a card id; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public int getCardId(int position)
    {
        CreditCardCrate item = items.get(position);
        return item.card_id;
    }

    public boolean isCreditCardExist(int card_id)
    {
        for (CreditCardCrate item : items)
        {
            if (item.card_id == card_id)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first card with a matching id. JUnit's Assert.fail throws AssertionFailedError,
     * so a missing id ends in that error rather than a null result.
     */
    public CreditCardCrate getCreditCard(int card_id)
    {
        for (CreditCardCrate item : items)
        {
            if (item.card_id == card_id)
            {
                return item;
            }
        }

        Assert.fail("Not found card_id: " + String.valueOf(card_id));

        return null;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        dest.writeString(dbCode);
        dest.writeTypedList(items);
        dest.writeParcelable(message, flags);
    }

    public static final Parcelable.Creator<PaymentMethodCrate> CREATOR = new Parcelable.Creator<PaymentMethodCrate>()
    {
        public PaymentMethodCrate createFromParcel(Parcel source)
        {
            return new PaymentMethodCrate(source);
        }

        public PaymentMethodCrate[] newArray(int size)
        {
            return new PaymentMethodCrate[size];
        }
    };
}
