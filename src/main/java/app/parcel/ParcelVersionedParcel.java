package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

/**
 * Each field is written as an int size, an int id, then the payload. The size counts from the size
 * slot, so a field with one int payload has size 12.
 */
public class ParcelVersionedParcel extends VersionedParcel {
    public final SparseIntArray mCurrentInputSizeMap;
    public int mCurrentOutputFieldId;
    public int mCurrentFieldPosition;
    public int mCurrentInputFieldId;
    public final Parcel mParcel;
    public final int mDataStart;
    public final int mEnd;
    public final String indent;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    /**
     * dataSize is an absolute end position in the parcel, not a length measured from dataStart.
     */
    public ParcelVersionedParcel(Parcel parcel, int dataStart, int dataSize, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> cache) {
        super(readCache, writeCache, cache);
        this.mCurrentInputSizeMap = new SparseIntArray();
        this.mCurrentOutputFieldId = -1;
        this.mCurrentFieldPosition = 0;
        this.mCurrentInputFieldId = -1;
        this.mParcel = parcel;
        this.mDataStart = dataStart;
        this.mEnd = dataSize;
        this.mCurrentFieldPosition = this.mDataStart;
        this.indent = prefix;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public VersionedParcel createSubParcel() {
        // Before any field is read, the child gets this parcel's end. Afterwards it is bounded by
        // the end of the current field. It shares the parcel and all three caches.
        return new ParcelVersionedParcel(this.mParcel, this.mParcel.dataPosition(), this.mCurrentFieldPosition == this.mDataStart ? this.mEnd : this.mCurrentFieldPosition, this.indent + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void closeField() {
        // Does nothing until a header has been written.
        if (this.mCurrentOutputFieldId >= 0) {
            int index = this.mCurrentInputSizeMap.get(this.mCurrentOutputFieldId);
            int dataPosition = this.mParcel.dataPosition();
            // Back-patches the placeholder size, then returns to the end so writing continues
            // after the field.
            this.mParcel.setDataPosition(index);
            this.mParcel.writeInt(dataPosition - index);
            this.mParcel.setDataPosition(dataPosition);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public String readString() {
        return this.mParcel.readString();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean readField(int fieldId) {
        // Steps field by field using the stored sizes. After a header is read, the parcel sits at
        // the payload of the field just reached.
        while (this.mCurrentFieldPosition < this.mEnd) {
            if (this.mCurrentInputFieldId == fieldId) {
                return true;
            }
            if (String.valueOf(this.mCurrentInputFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.mParcel.setDataPosition(this.mCurrentFieldPosition);
            int fieldSize = this.mParcel.readInt();
            this.mCurrentInputFieldId = this.mParcel.readInt();
            this.mCurrentFieldPosition += fieldSize;
        }
        // Covers the last field, whose header moves the position to mEnd and ends the loop.
        return this.mCurrentInputFieldId == fieldId;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeFieldHeader(int fieldId) {
        // Closes the previous field first, so its size is patched before the new placeholder is
        // written.
        closeField();
        this.mCurrentOutputFieldId = fieldId;
        this.mCurrentInputSizeMap.put(fieldId, this.mParcel.dataPosition());
        this.mParcel.writeInt(0);
        this.mParcel.writeInt(fieldId);
    }
}
