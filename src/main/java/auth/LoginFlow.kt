package auth

/** A social login under way; while the main screen holds one, its login counts as shown. */
class LoginFlow
