/*
 * Binder interface that clients call on the service to register or remove a result callback, ask
 * for brief or detail weather of a location in a given scale, or search cities by name. Only the
 * receiving Stub exists here; the service's mBinder extends it, and onTransact unpacks each call
 * and invokes the method. Results never come back in the reply: they arrive later through the
 * registered AccuRemoteServiceCallback.
 */
package com.weltatia.android.widgetapp.service;

public interface AccuRemoteServiceInterface extends android.os.IInterface {
	
	public void registerCallback(AccuRemoteServiceCallback cb) throws android.os.RemoteException;
	public void unregisterCallback(AccuRemoteServiceCallback cb) throws android.os.RemoteException;
	public void getCityBriefTemp(String location, int tempScale) throws android.os.RemoteException;
	public void getCityDetailTemp(String location, int tempScale) throws android.os.RemoteException;
	public void searchCity(String name) throws android.os.RemoteException;

	public static abstract class Stub extends android.os.Binder implements com.weltatia.android.widgetapp.service.AccuRemoteServiceInterface {

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		private static final java.lang.String DESCRIPTOR = "com.sec.android.widgetapp.service.AccuRemoteServiceInterface";

		@Override public android.os.IBinder asBinder() {
			return this;
		}
				
		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException 	{

			switch (code) {
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				
				case TRANSACTION_registerCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback _arg0;
					// The client's binder is wrapped by asInterface, so a null binder arrives as
					// null and the service ignores it.
					_arg0 = com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
					this.registerCallback(_arg0);
					// Calls are two-way, so the reply gets writeNoException; the client learns
					// only that the request was taken, not its outcome.
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_unregisterCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback _arg0;
					// RemoteCallbackList matches by the underlying binder, so this freshly wrapped
					// object still removes the callback registered earlier.
					_arg0 = com.weltatia.android.widgetapp.service.AccuRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
					this.unregisterCallback(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_searchCity:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					this.searchCity(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getCityBriefTemp:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					int _arg1;
					_arg1 = data.readInt();
					this.getCityBriefTemp(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getCityDetailTemp:
				{
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					int _arg1;
					_arg1 = data.readInt();
					this.getCityDetailTemp(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
			}
			
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * These numbers are the wire contract: searchCity is 2, ahead of the two get calls, unlike
		 * the declaration order above; a client must send the same numbers.
		 */
		static final int TRANSACTION_registerCallback 		= (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterCallback 	= (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_searchCity 			= (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getCityBriefTemp 		= (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getCityDetailTemp 		= (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
	}

}
