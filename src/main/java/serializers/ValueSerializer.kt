package serializers

/** A serializer that the caller's factory builds for a class. */
interface ValueSerializer
