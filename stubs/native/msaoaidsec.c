/* Stand-in for the MSA OAID SDK's native library "msaoaidsec": empty, so that
   System.loadLibrary("msaoaidsec") in MyApplication succeeds on Arm and x86. */
void msaoaidsec_stand_in(void) {}
